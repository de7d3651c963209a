// Stand-in for Minecraft's GuiGraphicsExtractor (see README): draws fills and text, through the pose,
// onto an image that can be saved as a PNG; the text drawn is kept too.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.joml.Matrix3x2fStack;

public final class GuiGraphicsExtractor {
    private final BufferedImage image;
    private final Graphics2D g;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<String> texts = new ArrayList<>();

    public GuiGraphicsExtractor(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
    }

    public Matrix3x2fStack pose() { return pose; }
    public BufferedImage image() { return image; }
    public List<String> texts() { return texts; }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        place(argb);
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void text(Font font, String text, int x, int y, int argb) {
        place(argb);
        g.setFont(font.awt);
        g.drawString(text, x, y + font.lineHeight - 1);
        texts.add(text);
    }

    private void place(int argb) {
        g.setTransform(new AffineTransform(pose.m00, pose.m01, pose.m10, pose.m11, pose.m20, pose.m21));
        g.setColor(new Color(argb, true));
    }

    /** Saves the frame over a dark backdrop that stands in for the world behind the HUD. */
    public void save(Path png) throws IOException {
        BufferedImage frame = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D out = frame.createGraphics();
        out.setColor(new Color(0x303840));
        out.fillRect(0, 0, frame.getWidth(), frame.getHeight());
        out.drawImage(image, 0, 0, null);
        ImageIO.write(frame, "png", png.toFile());
    }
}
