// Stand-in for Minecraft's ParticleOptions: which kind of particle to spawn.
package net.minecraft.core.particles;

public record ParticleOptions(String name) {
}
