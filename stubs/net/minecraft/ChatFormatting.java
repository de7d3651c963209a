// Stand-in for Minecraft's ChatFormatting (see README).
package net.minecraft;

public enum ChatFormatting { GREEN, YELLOW, RED }
