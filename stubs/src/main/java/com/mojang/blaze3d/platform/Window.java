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

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getScreenWidth() {
        return width;
    }

    public int getScreenHeight() {
        return height;
    }

    public double getGuiScale() {
        return guiScale;
    }

    public void setGuiScale(double scale) {
        this.guiScale = scale;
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

    // Host side: a resize, as the window callback would report it.
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
