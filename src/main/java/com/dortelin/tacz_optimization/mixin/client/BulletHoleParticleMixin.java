/*
 * Shortens, limits and thins TACZ bullet hole decals on the client. At the end of construction the
 * hook records the spawn position and seeds a per-hole validation phase. It then scales the
 * lifetime by the governor's distance multiplier, clamps it to the configured maximum and
 * registers valid, live holes with BulletHoleTracker. While ticking, the shouldRemove check runs
 * only on every n-th tick. Rendering is skipped past the governor's render distance, measured from
 * the recorded spawn position.
 */
package com.dortelin.tacz_optimization.mixin.client;

import com.dortelin.tacz_optimization.Config;
import com.dortelin.tacz_optimization.client.BulletHoleTracker;
import com.dortelin.tacz_optimization.client.ClientPerformanceGovernor;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.tacz.guns.client.particle.BulletHoleParticle;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = BulletHoleParticle.class, remap = false)
public abstract class BulletHoleParticleMixin {
    @Shadow(remap = false) private boolean validAttachment;
    /**
     * Spawn position copied in the constructor hook; the render cull reads it.
     */
    @Unique private double taczOpt$x;
    @Unique private double taczOpt$y;
    @Unique private double taczOpt$z;
    @Unique private int taczOpt$validationTicker;

    @Invoker(value = "shouldRemove", remap = false)
    protected abstract boolean taczOpt$invokeShouldRemove();

    @Inject(
            method = "<init>(Lnet/minecraft/client/multiplayer/ClientLevel;DDDLnet/minecraft/core/Direction;Lnet/minecraft/core/BlockPos;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Z)V",
            at = @At("TAIL"),
            remap = false
    )
    private void taczOpt$onInit(ClientLevel world, double x, double y, double z, Direction direction, BlockPos pos, String ammoId, String gunId, String gunDisplayId, boolean incendiary, CallbackInfo ci) {
        this.taczOpt$x = x;
        this.taczOpt$y = y;
        this.taczOpt$z = z;
        // Seeds a phase from 0 to 31 from the position, so holes made together check their
        // attachment on different ticks. For example, x 10.2 and z 3.5 give 71 + 45 = 116, which
        // masks to 20.
        this.taczOpt$validationTicker = ((int) Math.floor(x * 7.0d) + (int) Math.floor(z * 13.0d)) & 31;

        BulletHoleParticle self = (BulletHoleParticle) (Object) this;
        // Holes that are already invalid or dead keep their lifetime and are not registered with
        // the tracker.
        if (!this.validAttachment || !self.isAlive()) {
            return;
        }

        double distSq = ClientPerformanceGovernor.distanceSqToCamera(x, y, z);
        double mult = ClientPerformanceGovernor.effectiveBulletHoleLifetimeMultiplier(distSq);
        int lifetime = self.getLifetime();

        if (mult < 0.999d) {
            // Rounded and kept at least 1 tick: 400 ticks at a multiplier of 0.5 become 200.
            lifetime = Math.max(1, (int) Math.round(lifetime * mult));
        }

        int maxLifetime = Config.bulletHoleMaxLifetime;
        // A maximum of zero or less means no clamp.
        if (maxLifetime > 0 && lifetime > maxLifetime) {
            lifetime = maxLifetime;
        }

        if (lifetime != self.getLifetime()) {
            self.setLifetime(lifetime);
        }

        BulletHoleTracker.register(self, ClientPerformanceGovernor.effectiveBulletHoleCap());
    }

    @Redirect(
            method = "tick",
            at = @At(value = "INVOKE", target = "Lcom/tacz/guns/client/particle/BulletHoleParticle;shouldRemove()Z", remap = false),
            remap = false
    )
    private boolean taczOpt$throttleValidation(BulletHoleParticle self) {
        int interval = ClientPerformanceGovernor.effectiveBulletHoleValidationInterval();
        // An interval of 1 or less keeps the original check on every tick.
        if (interval <= 1) {
            return this.taczOpt$invokeShouldRemove();
        }

        this.taczOpt$validationTicker++;
        if (this.taczOpt$validationTicker % interval == 0) {
            return this.taczOpt$invokeShouldRemove();
        }

        // Between checks the hole counts as still attached, so a hole whose block is gone can
        // linger for up to interval minus one ticks.
        return false;
    }

    @Inject(method = "render", at = @At("HEAD"), cancellable = true, remap = false)
    private void taczOpt$cullDistantHole(VertexConsumer buffer, Camera camera, float partialTicks, CallbackInfo ci) {
        double maxDistSq = ClientPerformanceGovernor.effectiveBulletHoleRenderDistanceSq();
        // A non-positive render distance disables this cull.
        if (maxDistSq <= 0.0d) {
            return;
        }

        Vec3 view = camera.getPosition();
        double dx = this.taczOpt$x - view.x;
        double dy = this.taczOpt$y - view.y;
        double dz = this.taczOpt$z - view.z;
        if (dx * dx + dy * dy + dz * dz > maxDistSq) {
            // Only drawing is skipped; the particle still ticks and expires on its lifetime.
            ci.cancel();
        }
    }
}
