// Stand-in for Minecraft's MultiBufferSource: the buffers renderers draw into.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
