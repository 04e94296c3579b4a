// Stand-in for Brigadier (plain host for the ssw mod, written from its calls): a node matched while parsing, with its text range.
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.CommandNode;

public class ParsedCommandNode<S> {
    private final CommandNode<S> node;
    private final StringRange range;

    public ParsedCommandNode(CommandNode<S> node, StringRange range) {
        this.node = node;
        this.range = range;
    }

    @Override
    public String toString() {
        return node + "@" + range;
    }
}
