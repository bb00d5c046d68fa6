// Stand-in for Minecraft's ParticleEngine: holds the live particles, ticks and draws them, and
// counts each particle spawned by the name of its kind.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.core.particles.ParticleOptions;

public class ParticleEngine {
    public final List<Particle> particles = new ArrayList<>();

    public void add(Particle particle) {
        particles.add(particle);
    }

    /**
     * The speeds are ignored and a particle is always made and added, unlike Minecraft, whose
     * particle provider gets the speeds and may give null.
     */
    public Particle createParticle(ParticleOptions options, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        Particle particle = new Particle(Minecraft.getInstance().level, x, y, z);
        add(particle);
        Main.add(options.name());
        return particle;
    }

    public void tick() {
        for (Particle particle : List.copyOf(particles)) {
            particle.tick();
        }
        particles.removeIf(particle -> !particle.isAlive());
    }

    public void render(Camera camera, float partialTicks) {
        for (Particle particle : particles) {
            if (particle.isAlive()) {
                particle.render(null, camera, partialTicks);
            }
        }
    }
}
