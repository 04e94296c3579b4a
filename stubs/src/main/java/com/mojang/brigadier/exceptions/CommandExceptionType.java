// Stand-in for Brigadier (plain host for the ssw mod, written from its calls): marker for a kind of command error.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
