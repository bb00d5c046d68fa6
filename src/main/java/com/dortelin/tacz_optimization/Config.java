/*
 * Declares this mod's client configuration and keeps a fast-access copy of it. The static
 * initializer builds one ModConfigSpec, grouping its options into sections: render, dynamics,
 * shells, bullet_holes, particles, bullets, adaptive and gui. onLoad copies every spec value into
 * a matching plain static field whenever a config event for this spec arrives. Other code can then
 * read a field directly instead of calling get() on a spec value. Until the first such event, each
 * field holds an initializer equal to its spec default.
 */
package com.dortelin.tacz_optimization;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

@EventBusSubscriber(modid = "tacz_optimization", value = Dist.CLIENT)
public class Config {
    /**
     * Shared by the whole static block. Each define is filed under the section path currently
     * pushed, so push and pop calls must balance before build() is called.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * Spec handles are assigned exactly once, in the static block, because they are static final
     * and must be defined on the builder before SPEC is built. get() on a handle returns the value
     * currently loaded from the file.
     */
    public static final ModConfigSpec.BooleanValue DISABLE_OTHER_PLAYERS_WEAPON_RENDER;
    public static final ModConfigSpec.BooleanValue DISABLE_OWN_BULLET_RENDER;
    public static final ModConfigSpec.BooleanValue DISABLE_OTHER_PLAYERS_BULLET_RENDER;
    public static final ModConfigSpec.BooleanValue DISABLE_OTHER_PLAYERS_ATTACHMENTS_RENDER;
    public static final ModConfigSpec.BooleanValue DISABLE_SHELL_RENDER;
    /**
     * Integer handle; the spec range restricts the stored value to 0 through 128.
     */
    public static final ModConfigSpec.IntValue MAX_SHELL_QUEUE_SIZE;
    /**
     * Double handle, whereas the bullet-hole lifetime and count next to it are integers counted in
     * ticks and decals.
     */
    public static final ModConfigSpec.DoubleValue PARTICLE_CULLING_DISTANCE;
    public static final ModConfigSpec.IntValue BULLET_HOLE_MAX_LIFETIME;
    public static final ModConfigSpec.IntValue MAX_BULLET_HOLE_COUNT;

    /**
     * Only member of the dynamics section.
     */
    public static final ModConfigSpec.BooleanValue FRAME_DRIVEN_DYNAMICS;

    /**
     * Shell timing options here are measured in milliseconds, unlike the bullet-hole lifetime,
     * which is measured in ticks.
     */
    public static final ModConfigSpec.IntValue SHELL_MAX_VISUAL_LIFETIME_MS;
    public static final ModConfigSpec.BooleanValue ENABLE_SHELL_AGE_LOD;
    public static final ModConfigSpec.IntValue SHELL_LOD_START_MS;
    public static final ModConfigSpec.IntValue SHELL_LOD_FRAME_DIVISOR;

    public static final ModConfigSpec.DoubleValue BULLET_HOLE_CULLING_DISTANCE;
    public static final ModConfigSpec.IntValue BULLET_HOLE_VALIDATION_INTERVAL;
    public static final ModConfigSpec.BooleanValue BULLET_HOLE_DEDUPLICATION;
    public static final ModConfigSpec.DoubleValue BULLET_HOLE_DEDUPLICATION_RADIUS;
    public static final ModConfigSpec.IntValue BULLET_HOLE_DEDUPLICATION_WINDOW_MS;
    public static final ModConfigSpec.BooleanValue BULLET_HOLE_DISTANCE_LIFETIME_SCALING;

    public static final ModConfigSpec.BooleanValue ENABLE_DISTANCE_PARTICLE_THINNING;
    public static final ModConfigSpec.IntValue UNDERWATER_BUBBLE_LIMIT;
    public static final ModConfigSpec.BooleanValue ADAPTIVE_HIT_SURFACE_PARTICLES;

    public static final ModConfigSpec.DoubleValue BULLET_MODEL_CULLING_DISTANCE;
    public static final ModConfigSpec.DoubleValue TRACER_CULLING_DISTANCE;
    public static final ModConfigSpec.BooleanValue ENABLE_TRACER_DISTANCE_THINNING;

    /**
     * The adaptive section pairs one on/off switch with three FPS thresholds, a shot-rate
     * threshold and a scaling flag.
     */
    public static final ModConfigSpec.BooleanValue ENABLE_ADAPTIVE_GOVERNOR;
    public static final ModConfigSpec.IntValue SOFT_FPS_THRESHOLD;
    public static final ModConfigSpec.IntValue MEDIUM_FPS_THRESHOLD;
    public static final ModConfigSpec.IntValue SEVERE_FPS_THRESHOLD;
    public static final ModConfigSpec.IntValue FIREFIGHT_SHOT_RATE_THRESHOLD;
    public static final ModConfigSpec.BooleanValue RPM_AWARE_SCALING;

    public static final ModConfigSpec.BooleanValue DISABLE_GUN_HUD_OVERLAY;
    public static final ModConfigSpec.BooleanValue DISABLE_HEAT_BAR_OVERLAY;
    public static final ModConfigSpec.BooleanValue DISABLE_KILL_AMOUNT_OVERLAY;
    public static final ModConfigSpec.BooleanValue DISABLE_INTERACT_KEY_OVERLAY;

    /**
     * Built last in the static block; onLoad compares event specs against this exact instance by
     * reference.
     */
    public static final ModConfigSpec SPEC;

    static {
        // Everything defined until the next pop() is stored under the "render" section, for
        // example the key render.DisableOwnBulletRender.
        BUILDER.push("render");
        DISABLE_OTHER_PLAYERS_WEAPON_RENDER = BUILDER
                .comment("Disable rendering of weapons in other player's hands (except your own)")
                .define("DisableOtherPlayersWeaponRender", false);

        DISABLE_OWN_BULLET_RENDER = BUILDER
                .comment("Disable rendering of your own bullets/projectiles")
                .define("DisableOwnBulletRender", false);

        DISABLE_OTHER_PLAYERS_BULLET_RENDER = BUILDER
                .comment("Disable rendering of other player's bullets/projectiles (including tracers)")
                .define("DisableOtherPlayersBulletRender", false);

        // Unlike the other render toggles, this one defaults to true, so attachments on other
        // players' weapons are hidden out of the box.
        DISABLE_OTHER_PLAYERS_ATTACHMENTS_RENDER = BUILDER
                .comment("Disable rendering of attachments/modules on other player's weapons")
                .define("DisableOtherPlayersAttachmentsRender", true);

        DISABLE_SHELL_RENDER = BUILDER
                .comment("Disable rendering of 3D ejected shell casings")
                .define("DisableShellRender", false);

        // defineInRange attaches the bounds 0..128 to the value; the default of 32 lies inside
        // them.
        MAX_SHELL_QUEUE_SIZE = BUILDER
                .comment("Maximum number of ejected shells in memory (default 32, max 128)")
                .defineInRange("MaxShellQueueSize", 32, 0, 128);

        // The lower bound is exactly 0.0 so that the "0 disables culling" setting in the
        // description is reachable; the upper bound is 256 blocks.
        PARTICLE_CULLING_DISTANCE = BUILDER
                .comment("Maximum distance in blocks to spawn bullet trail particles (0 to disable particle culling)")
                .defineInRange("ParticleCullingDistance", 48.0D, 0.0D, 256.0D);

        // Measured in game ticks at 20 per second, so the default 100 is 5 seconds and the maximum
        // 1200 is 60 seconds. The range starts at 0, which the description reserves for keeping
        // the default.
        BULLET_HOLE_MAX_LIFETIME = BUILDER
                .comment("Maximum lifetime in ticks for bullet hole decal particles (default 100 ticks = 5s, 0 to keep default)")
                .defineInRange("BulletHoleMaxLifetime", 100, 0, 1200);

        // Upper bound 500; 0 is allowed and is described as removing the limit.
        MAX_BULLET_HOLE_COUNT = BUILDER
                .comment("Maximum active bullet hole decal particles on screen (default 32, 0 to disable limit)")
                .defineInRange("MaxBulletHoleCount", 32, 0, 500);
        BUILDER.pop();

        // Own section with a single boolean, defaulting to enabled.
        BUILDER.push("dynamics");
        FRAME_DRIVEN_DYNAMICS = BUILDER
                .comment("Replace TaCZ's background SecondOrderDynamics sleep threads with frame-driven stepping during render")
                .define("FrameDrivenDynamics", true);
        BUILDER.pop();

        BUILDER.push("shells");
        // Default 1500 ms, allowed range 0..10000 ms; 0 is described as falling back to the
        // gunpack's own lifetime.
        SHELL_MAX_VISUAL_LIFETIME_MS = BUILDER
                .comment("Maximum visual lifetime in milliseconds for ejected shells (0 to use gunpack default)")
                .defineInRange("ShellMaxVisualLifetimeMs", 1500, 0, 10000);

        ENABLE_SHELL_AGE_LOD = BUILDER
                .comment("Skip rendering older shell casings on intermediate frames (can look slightly choppy on falling shells)")
                .define("EnableShellAgeLod", false);

        // Minimum 50 ms, so the age threshold can never be zero even when the LOD switch is on.
        SHELL_LOD_START_MS = BUILDER
                .comment("Age in milliseconds after which shell age LOD begins skipping frames")
                .defineInRange("ShellLodStartMs", 500, 50, 5000);

        // The range starts at 1, so anything dividing by this value never sees zero. With the
        // default 2, aged shells draw on every second frame.
        SHELL_LOD_FRAME_DIVISOR = BUILDER
                .comment("Render divisor for aged shells (2 = every 2nd frame, 3 = every 3rd frame)")
                .defineInRange("ShellLodFrameDivisor", 2, 1, 8);
        BUILDER.pop();

        BUILDER.push("bullet_holes");
        BULLET_HOLE_CULLING_DISTANCE = BUILDER
                .comment("Maximum distance in blocks to render bullet hole decals (0 to disable distance culling)")
                .defineInRange("BulletHoleCullingDistance", 64.0D, 0.0D, 512.0D);

        // Ticks between block checks for each decal. The minimum 1 matches per-tick checking, and
        // the maximum 40 is two seconds at 20 ticks per second.
        BULLET_HOLE_VALIDATION_INTERVAL = BUILDER
                .comment("How often in ticks each bullet hole checks if its attached block still exists (1 = vanilla TaCZ every tick)")
                .defineInRange("BulletHoleValidationInterval", 4, 1, 40);

        BULLET_HOLE_DEDUPLICATION = BUILDER
                .comment("Skip spawning overlapping bullet hole decals at nearly the same coordinate within a short time window")
                .define("BulletHoleDeduplication", true);

        // Radius in blocks, default 0.07 within 0.01..1.0. Two impacts closer than this and inside
        // the time window below count as one decal.
        BULLET_HOLE_DEDUPLICATION_RADIUS = BUILDER
                .comment("Deduplication radius in blocks for overlapping bullet hole decals")
                .defineInRange("BulletHoleDeduplicationRadius", 0.07D, 0.01D, 1.0D);

        // Default 120 ms, about two and a half game ticks at 50 ms each. The range is 10..2000 ms.
        BULLET_HOLE_DEDUPLICATION_WINDOW_MS = BUILDER
                .comment("Time window in milliseconds for bullet hole impact deduplication")
                .defineInRange("BulletHoleDeduplicationWindowMs", 120, 10, 2000);

        BULLET_HOLE_DISTANCE_LIFETIME_SCALING = BUILDER
                .comment("Shorten bullet hole decal lifetime at medium and far distances")
                .define("BulletHoleDistanceLifetimeScaling", true);
        BUILDER.pop();

        // Thinning thresholds here are described relative to ParticleCullingDistance from the
        // render section rather than as separate distances.
        BUILDER.push("particles");
        // Relative to ParticleCullingDistance: with the default 48 blocks, thinning starts past 24
        // blocks (50%) and steps up past 36 blocks (75%).
        ENABLE_DISTANCE_PARTICLE_THINNING = BUILDER
                .comment("Progressively thin bullet trail particles beyond 50% and 75% of ParticleCullingDistance")
                .define("EnableDistanceParticleThinning", true);

        // Capped at 4, the figure the description gives as the TaCZ default, so this setting can
        // only lower the bubble count; 0 is allowed.
        UNDERWATER_BUBBLE_LIMIT = BUILDER
                .comment("Maximum bubble particles spawned per underwater bullet tick (TaCZ default is 4)")
                .defineInRange("UnderwaterBubbleLimit", 1, 0, 4);

        ADAPTIVE_HIT_SURFACE_PARTICLES = BUILDER
                .comment("Allow adaptive governor to thin hit-surface impact particles during heavy load or firefights")
                .define("AdaptiveHitSurfaceParticles", true);
        BUILDER.pop();

        BUILDER.push("bullets");
        // Separate from tracer culling below. With the defaults, non-tracer bullet models stop at
        // 96 blocks while tracers extend to 192.
        BULLET_MODEL_CULLING_DISTANCE = BUILDER
                .comment("Maximum distance in blocks to render 3D non-tracer bullet models (0 to disable)")
                .defineInRange("BulletModelCullingDistance", 96.0D, 0.0D, 1024.0D);

        TRACER_CULLING_DISTANCE = BUILDER
                .comment("Maximum distance in blocks to render tracer streaks (0 to disable)")
                .defineInRange("TracerCullingDistance", 192.0D, 0.0D, 2048.0D);

        ENABLE_TRACER_DISTANCE_THINNING = BUILDER
                .comment("Deterministically thin distant tracer streaks to reduce overdraw")
                .define("EnableTracerDistanceThinning", true);
        BUILDER.pop();

        // The three FPS thresholds below are range-checked independently. The spec does not
        // require soft > medium > severe; the defaults 58 > 40 > 25 are simply chosen in
        // descending order.
        BUILDER.push("adaptive");
        ENABLE_ADAPTIVE_GOVERNOR = BUILDER
                .comment("Automatically tighten visual effect budgets when FPS drops or heavy gunfire occurs")
                .define("EnableAdaptiveGovernor", true);

        // Allowed 15..240. The soft level is described as the first pressure step as FPS falls.
        SOFT_FPS_THRESHOLD = BUILDER
                .comment("FPS threshold to enter soft pressure level")
                .defineInRange("SoftFpsThreshold", 58, 15, 240);

        MEDIUM_FPS_THRESHOLD = BUILDER
                .comment("FPS threshold to enter medium pressure level")
                .defineInRange("MediumFpsThreshold", 40, 10, 200);

        // Allowed 5..120; the default 25 is the lowest of the three FPS thresholds.
        SEVERE_FPS_THRESHOLD = BUILDER
                .comment("FPS threshold to enter severe pressure level")
                .defineInRange("SevereFpsThreshold", 25, 5, 120);

        // Counted in client gunshots per second. The default 20 corresponds to 1200 rounds per
        // minute; the allowed range is 4..120.
        FIREFIGHT_SHOT_RATE_THRESHOLD = BUILDER
                .comment("Client gunshots per second to preemptively enter firefight pressure")
                .defineInRange("FirefightShotRateThreshold", 20, 4, 120);

        RPM_AWARE_SCALING = BUILDER
                .comment("Tighten purely cosmetic particle/shell budgets for high-RPM weapons and multi-pellet shotguns")
                .define("RpmAwareScaling", true);
        BUILDER.pop();

        // HUD toggles. The kill amount and interact key overlays default to disabled; the gun HUD
        // and heat bar default to shown.
        BUILDER.push("gui");
        DISABLE_GUN_HUD_OVERLAY = BUILDER
                .comment("Disable Gun HUD overlay (ammo count, fire mode, etc.)")
                .define("DisableGunHudOverlay", false);

        DISABLE_HEAT_BAR_OVERLAY = BUILDER
                .comment("Disable Heat Bar overlay")
                .define("DisableHeatBarOverlay", false);

        DISABLE_KILL_AMOUNT_OVERLAY = BUILDER
                .comment("Disable Kill Amount overlay")
                .define("DisableKillAmountOverlay", true);

        DISABLE_INTERACT_KEY_OVERLAY = BUILDER
                .comment("Disable Interact Key text overlay")
                .define("DisableInteractKeyOverlay", true);
        BUILDER.pop();

        // Must run after every define and the final pop(). The returned spec is what onLoad
        // matches against and what the handles above read from.
        SPEC = BUILDER.build();
    }

    /**
     * Mirror fields for the spec values. Each initializer repeats the default given to define or
     * defineInRange, so code reading them before the first config event behaves as if the file
     * held defaults. If a default is changed in the spec, the matching initializer here needs the
     * same change.
     */
    public static boolean disableOtherPlayersWeaponRender = false;
    public static boolean disableOwnBulletRender = false;
    public static boolean disableOtherPlayersBulletRender = false;
    public static boolean disableOtherPlayersAttachmentsRender = true;
    public static boolean disableShellRender = false;
    /**
     * Holds the unboxed int from MAX_SHELL_QUEUE_SIZE.get() after each event, so readers avoid
     * boxing and spec lookups.
     */
    public static int maxShellQueueSize = 32;
    public static double particleCullingDistance = 48.0D;
    public static int bulletHoleMaxLifetime = 100;
    public static int maxBulletHoleCount = 32;

    public static boolean frameDrivenDynamics = true;

    public static int shellMaxVisualLifetimeMs = 1500;
    public static boolean enableShellAgeLod = false;
    public static int shellLodStartMs = 500;
    public static int shellLodFrameDivisor = 2;

    public static double bulletHoleCullingDistance = 64.0D;
    public static int bulletHoleValidationInterval = 4;
    public static boolean bulletHoleDeduplication = true;
    public static double bulletHoleDeduplicationRadius = 0.07D;
    public static int bulletHoleDeduplicationWindowMs = 120;
    public static boolean bulletHoleDistanceLifetimeScaling = true;

    public static boolean enableDistanceParticleThinning = true;
    public static int underwaterBubbleLimit = 1;
    public static boolean adaptiveHitSurfaceParticles = true;

    public static double bulletModelCullingDistance = 96.0D;
    public static double tracerCullingDistance = 192.0D;
    public static boolean enableTracerDistanceThinning = true;

    public static boolean enableAdaptiveGovernor = true;
    public static int softFpsThreshold = 58;
    public static int mediumFpsThreshold = 40;
    public static int severeFpsThreshold = 25;
    public static int firefightShotRateThreshold = 20;
    public static boolean rpmAwareScaling = true;

    public static boolean disableGunHudOverlay = false;
    public static boolean disableHeatBarOverlay = false;
    public static boolean disableKillAmountOverlay = true;
    public static boolean disableInteractKeyOverlay = true;

    /**
     * Subscribing to the base ModConfigEvent type also delivers its subclasses, so both initial
     * loading and later reloads of the file refresh the fields below.
     */
    @SubscribeEvent
    public static void onLoad(ModConfigEvent event) {
        // Events also fire for other configurations; the reference comparison ignores any whose
        // spec is not this class's SPEC.
        if (event.getConfig().getSpec() != SPEC) {
            return;
        }

        // Each line snapshots one value at event time, and readers see that snapshot until the
        // next event. A new option needs a handle, a define in the static block, a mirror field
        // and a copy line here.
        disableOtherPlayersWeaponRender = DISABLE_OTHER_PLAYERS_WEAPON_RENDER.get();
        disableOwnBulletRender = DISABLE_OWN_BULLET_RENDER.get();
        disableOtherPlayersBulletRender = DISABLE_OTHER_PLAYERS_BULLET_RENDER.get();
        disableOtherPlayersAttachmentsRender = DISABLE_OTHER_PLAYERS_ATTACHMENTS_RENDER.get();
        disableShellRender = DISABLE_SHELL_RENDER.get();
        maxShellQueueSize = MAX_SHELL_QUEUE_SIZE.get();
        particleCullingDistance = PARTICLE_CULLING_DISTANCE.get();
        bulletHoleMaxLifetime = BULLET_HOLE_MAX_LIFETIME.get();
        maxBulletHoleCount = MAX_BULLET_HOLE_COUNT.get();

        frameDrivenDynamics = FRAME_DRIVEN_DYNAMICS.get();

        shellMaxVisualLifetimeMs = SHELL_MAX_VISUAL_LIFETIME_MS.get();
        enableShellAgeLod = ENABLE_SHELL_AGE_LOD.get();
        shellLodStartMs = SHELL_LOD_START_MS.get();
        shellLodFrameDivisor = SHELL_LOD_FRAME_DIVISOR.get();

        bulletHoleCullingDistance = BULLET_HOLE_CULLING_DISTANCE.get();
        bulletHoleValidationInterval = BULLET_HOLE_VALIDATION_INTERVAL.get();
        bulletHoleDeduplication = BULLET_HOLE_DEDUPLICATION.get();
        bulletHoleDeduplicationRadius = BULLET_HOLE_DEDUPLICATION_RADIUS.get();
        bulletHoleDeduplicationWindowMs = BULLET_HOLE_DEDUPLICATION_WINDOW_MS.get();
        bulletHoleDistanceLifetimeScaling = BULLET_HOLE_DISTANCE_LIFETIME_SCALING.get();

        enableDistanceParticleThinning = ENABLE_DISTANCE_PARTICLE_THINNING.get();
        underwaterBubbleLimit = UNDERWATER_BUBBLE_LIMIT.get();
        adaptiveHitSurfaceParticles = ADAPTIVE_HIT_SURFACE_PARTICLES.get();

        bulletModelCullingDistance = BULLET_MODEL_CULLING_DISTANCE.get();
        tracerCullingDistance = TRACER_CULLING_DISTANCE.get();
        enableTracerDistanceThinning = ENABLE_TRACER_DISTANCE_THINNING.get();

        enableAdaptiveGovernor = ENABLE_ADAPTIVE_GOVERNOR.get();
        // The three thresholds are copied as-is, so any ordering between soft, medium and severe
        // that the file holds reaches the mirror fields unchanged.
        softFpsThreshold = SOFT_FPS_THRESHOLD.get();
        mediumFpsThreshold = MEDIUM_FPS_THRESHOLD.get();
        severeFpsThreshold = SEVERE_FPS_THRESHOLD.get();
        firefightShotRateThreshold = FIREFIGHT_SHOT_RATE_THRESHOLD.get();
        rpmAwareScaling = RPM_AWARE_SCALING.get();

        // The four gui toggles are copied last; the order of these assignments has no effect
        // because each writes a separate field.
        disableGunHudOverlay = DISABLE_GUN_HUD_OVERLAY.get();
        disableHeatBarOverlay = DISABLE_HEAT_BAR_OVERLAY.get();
        disableKillAmountOverlay = DISABLE_KILL_AMOUNT_OVERLAY.get();
        disableInteractKeyOverlay = DISABLE_INTERACT_KEY_OVERLAY.get();
    }
}
