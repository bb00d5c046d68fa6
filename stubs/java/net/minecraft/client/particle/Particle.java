// Stand-in for Minecraft's Particle: it ages each tick and dies at the end of its lifetime.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;

public class Particle {
    protected final ClientLevel level;
    protected int age;
    protected int lifetime = 20;
    private boolean removed;

    /**
     * x, y and z are ignored here, while Minecraft's Particle stores them as its position.
     */
    public Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
    }

    public void tick() {
        if (age++ >= lifetime) {
            remove();
        }
    }

    public void render(VertexConsumer buffer, Camera camera, float partialTicks) {
    }

    public boolean isAlive() {
        return !removed;
    }

    public void remove() {
        removed = true;
    }

    public int getLifetime() {
        return lifetime;
    }

    public void setLifetime(int lifetime) {
        this.lifetime = lifetime;
    }
}
