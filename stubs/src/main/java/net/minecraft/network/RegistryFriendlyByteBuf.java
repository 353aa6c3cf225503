// Stand-in for Minecraft's RegistryFriendlyByteBuf: a Netty heap buffer holding the source's bytes.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.UnpooledHeapByteBuf;

public class RegistryFriendlyByteBuf extends UnpooledHeapByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf source) {
        super(source.alloc(), 256, Integer.MAX_VALUE);
        writeBytes(source);
    }
}
