// Stand-in for Brigadier (plain host for the ssw mod, written from its calls): read-only view of a command reader.
package com.mojang.brigadier;

public interface ImmutableStringReader {
    String getString();

    int getTotalLength();

    int getCursor();

    boolean canRead(int length);

    boolean canRead();

    char peek();
}
