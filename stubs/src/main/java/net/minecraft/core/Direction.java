// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): the six block directions.
package net.minecraft.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

public enum Direction {
    DOWN(1, -1, "down", 0, -1, 0),
    UP(0, -1, "up", 0, 1, 0),
    NORTH(3, 2, "north", 0, 0, -1),
    SOUTH(2, 0, "south", 0, 0, 1),
    WEST(5, 1, "west", -1, 0, 0),
    EAST(4, 3, "east", 1, 0, 0);

    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};

    private final int oppositeIndex;
    private final int data2d;
    private final String name;
    private final Vec3i normal;

    Direction(int oppositeIndex, int data2d, String name, int x, int y, int z) {
        this.oppositeIndex = oppositeIndex;
        this.data2d = data2d;
        this.name = name;
        this.normal = new Vec3i(x, y, z);
    }

    public Direction getOpposite() {
        return values()[oppositeIndex];
    }

    public static Direction from2DDataValue(int value) {
        return BY_2D[Math.floorMod(value, BY_2D.length)];
    }

    public static Direction fromYRot(double yRot) {
        return from2DDataValue((int) Math.floor(yRot / 90.0D + 0.5D) & 3);
    }

    public float toYRot() {
        return (float) ((data2d & 3) * 90);
    }

    public int getStepX() {
        return normal.getX();
    }

    public int getStepY() {
        return normal.getY();
    }

    public int getStepZ() {
        return normal.getZ();
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Minecraft also has a VERTICAL plane of UP and DOWN, but this stub has only HORIZONTAL.
     */
    public enum Plane implements Iterable<Direction>, Predicate<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST);

        private final Direction[] faces;

        Plane(Direction... faces) {
            this.faces = faces;
        }

        @Override
        public boolean test(Direction direction) {
            return direction != null && Arrays.asList(faces).contains(direction);
        }

        @Override
        public Iterator<Direction> iterator() {
            return List.of(faces).iterator();
        }
    }
}
