// Stand-in for Brigadier (plain host for the ssw mod, written from its calls): a text that error messages carry.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
