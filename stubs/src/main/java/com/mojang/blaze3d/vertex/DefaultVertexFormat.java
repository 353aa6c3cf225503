// Stand-in for Minecraft's DefaultVertexFormat.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    /**
     * Both are bare objects here, unlike Minecraft's formats, which list vertex elements.
     */
    public static final VertexFormat BLOCK = new VertexFormat();
    public static final VertexFormat POSITION_COLOR_NORMAL = new VertexFormat();

    private DefaultVertexFormat() {}
}
