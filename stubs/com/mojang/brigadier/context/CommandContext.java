// Stand-in for Brigadier's CommandContext (see README).
package com.mojang.brigadier.context;

public record CommandContext<S>(S getSource) {}
