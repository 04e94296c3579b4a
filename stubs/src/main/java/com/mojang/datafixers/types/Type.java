// Stand-in for DataFixerUpper (plain host for the ssw mod, written from its calls): a data-fixer type, only named (callers pass null).
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
