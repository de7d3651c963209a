// Stand-in for Minecraft's chat Component (see README): text with appended parts; styles are not drawn.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

public final class Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();

    private Component(String text) { this.text = text; }

    public static Component literal(String text) { return new Component(text); }

    public Component append(Component part) { siblings.add(part); return this; }
    /**
     * Ignores the format here; the game's component takes it into its style.
     */
    public Component withStyle(ChatFormatting format) { return this; }

    public String getString() {
        StringBuilder out = new StringBuilder(text);
        siblings.forEach(s -> out.append(s.getString()));
        return out.toString();
    }

    @Override public String toString() { return getString(); }
}
