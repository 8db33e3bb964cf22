/* Stand-in for Minecraft's NativeImage: a decoded PNG, kept as its size (nothing is drawn here). */
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

public record NativeImage(int width, int height) {

    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};

    /** Decodes a PNG; anything else throws. */
    public static NativeImage read(InputStream in) throws IOException {
        byte[] bytes = in.readAllBytes();
        boolean png = bytes.length > 8 && Arrays.equals(bytes, 0, 8, PNG_SIGNATURE, 0, 8);
        BufferedImage image = png ? ImageIO.read(new ByteArrayInputStream(bytes)) : null;
        if (image == null) {
            throw new IOException("not a PNG image");
        }
        return new NativeImage(image.getWidth(), image.getHeight());
    }
}
