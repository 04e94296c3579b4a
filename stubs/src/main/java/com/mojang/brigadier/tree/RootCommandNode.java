// Stand-in for Brigadier (plain host for the ssw mod, written from its calls): the unnamed root of the command tree.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContextBuilder;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super(null, source -> true);
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public void parse(StringReader reader, CommandContextBuilder<S> contextBuilder) {
    }

    @Override
    protected String getSortedKey() {
        return "";
    }

    @Override
    public String toString() {
        return "<root>";
    }
}
