// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): the game window's size and GUI scale.
package com.mojang.blaze3d.platform;

public final class Window {
    private final long window = 1L;
    private int width;
    private int height;
    private double guiScale;

    public Window(int width, int height, double guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public long getWindow() {
        return window;
    }

    public int getScreenWidth() {
        return width;
    }

    public int getScreenHeight() {
        return height;
    }

    // GUI coordinates: the window size divided by the GUI scale, rounded up.
    public int getGuiScaledWidth() {
        int scaled = (int) (width / guiScale);
        return width / guiScale > scaled ? scaled + 1 : scaled;
    }

    public int getGuiScaledHeight() {
        int scaled = (int) (height / guiScale);
        return height / guiScale > scaled ? scaled + 1 : scaled;
    }
}
