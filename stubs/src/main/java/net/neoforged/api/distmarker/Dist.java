// Stand-in for FML (plain host for the ssw mod, written from its calls): the physical side a game runs as.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT
}
