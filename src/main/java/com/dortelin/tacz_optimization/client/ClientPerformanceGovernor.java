/*
 * Scales down client-side gun visual effects as the smoothed frame rate falls or the recent rate
 * of shots rises. Render-stage events record the camera position and frame timing; the timing
 * feeds a smoothed FPS and a hysteresis FPS pressure level. Gun-fire events drop shots into a
 * one-second ring of buckets and cache the local weapon's RPM and pellet count. Each client tick,
 * refreshSnapshot merges FPS, firefight and emergency pressure into one effective level (0 to 3),
 * derives caps, cull distances and keep chances from it, then refills a token bucket that
 * tryConsumeBudget draws from. Logging out clears all of this.
 */
package com.dortelin.tacz_optimization.client;

import com.dortelin.tacz_optimization.Config;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.event.common.GunFireEvent;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.gun.FireMode;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "tacz_optimization", value = Dist.CLIENT)
public final class ClientPerformanceGovernor {
    /**
     * Each constant's ordinal indexes the per-category usage and cap arrays. Its cost is the base
     * token price that tryConsumeBudget multiplies by a distance factor.
     */
    public enum EffectCategory {
        TRACER(1.0D),
        SHELL(1.5D),
        PARTICLE(1.0D),
        BULLET_HOLE(2.0D),
        HIT_SURFACE(1.5D);

        final double cost;

        EffectCategory(double cost) {
            this.cost = cost;
        }
    }

    /**
     * Ten 100 ms buckets cover the last second of shots. Each slot remembers the epoch it was last
     * written for, so a stale slot is recognised and reused without a separate clearing pass.
     */
    private static final int BUCKET_MS = 100;
    private static final int BUCKET_COUNT = 10;
    private static final long[] SHOT_BUCKET_EPOCH = new long[BUCKET_COUNT];
    private static final int[] SHOT_BUCKET_COUNTS = new int[BUCKET_COUNT];
    /**
     * Priority requests may push both token pools below zero, down to 20% of their maximum. With
     * 260 second-tokens that floor is -52.
     */
    private static final double PRIORITY_RESERVE_FRACTION = 0.20D;
    /**
     * Squared distances beyond which an effect costs 1.30x (past 40 blocks) or 1.75x (past 96
     * blocks).
     */
    private static final double MID_DIST_SQ = 40.0D * 40.0D;
    private static final double FAR_DIST_SQ = 96.0D * 96.0D;
    private static long lastFrameNanos;
    /**
     * Seed value for the exponential average, so the first frames start from a neutral estimate
     * instead of zero.
     */
    private static double smoothedFps = 60.0D;
    /**
     * Pressure levels run from 0 (none) to 3 (severe). fpsPressure changes per frame and
     * firefightPressure per tick. effectivePressure is the level every derived value uses.
     * recoveryTicks counts ticks spent below it, and emergencyTicks forces level 3 while positive.
     */
    private static int fpsPressure;
    private static int firefightPressure;
    private static int effectivePressure;
    private static int recoveryTicks;
    private static int emergencyTicks;
    /**
     * Camera position captured at the AFTER_SKY stage; cameraReady stays false until the first
     * capture and again after logout.
     */
    private static double cameraX;
    private static double cameraY;
    private static double cameraZ;
    private static boolean cameraReady;
    /**
     * Gun id and fire mode of the last local shot, kept so the gun index is looked up only when
     * either one changes.
     */
    private static ResourceLocation cachedGunId;
    private static FireMode cachedFireMode;
    private static int localWeaponRpm;
    private static int localBulletAmount = 1;
    private static double localWeaponScale = 1.0D;
    /**
     * Wall-clock time of the latest client tick; zero until the first tick runs.
     */
    private static long currentNowMs;

    // 武器/弹药视觉管线的全局配额令牌桶。
    private static long budgetWindowSecond = -1;
    /**
     * secondTokens carry over between ticks and refill gradually; tickTokens are refilled to full
     * every tick.
     */
    private static double secondTokens = 260.0D;
    private static double tickTokens = 18.0D;
    private static double maxSecondTokens = 260.0D;
    private static double maxTickTokens = 18.0D;
    private static final int CATEGORY_COUNT = EffectCategory.values().length;
    private static final int[] USED_THIS_SECOND = new int[CATEGORY_COUNT];
    private static final int[] USED_THIS_TICK = new int[CATEGORY_COUNT];
    private static final int[] SECOND_CAPS = new int[CATEGORY_COUNT];
    private static final int[] TICK_CAPS = new int[CATEGORY_COUNT];

    /**
     * Defaults until the first tick; after that they are overwritten every tick by refreshSnapshot
     * or applyStaticMirror.
     */
    private static int effectiveShellCap = 32;
    private static int effectiveShellMaxLifetimeMs = 1500;
    private static int effectiveBulletHoleCap = 32;
    private static double effectiveBulletHoleRenderDistanceSq = 64.0D * 64.0D;
    private static int effectiveBulletHoleValidationInterval = 4;
    private static double effectiveBulletHoleLifetimeScale = 1.0D;
    private static double effectiveParticleCullingDistanceSq = 48.0D * 48.0D;
    private static double effectiveAmmoParticleKeepChance = 1.0D;
    private static double effectiveHitSurfaceParticleKeepChance = 1.0D;
    private static int effectiveUnderwaterBubbleLimit = 1;
    private static double effectiveBulletModelCullingDistanceSq = 96.0D * 96.0D;
    private static double effectiveTracerCullingDistanceSq = 192.0D * 192.0D;
    private static double effectiveTracerKeepScale = 1.0D;

    private ClientPerformanceGovernor() {
    }

    @SubscribeEvent
    public static void onRenderStage(RenderLevelStageEvent event) {
        // The camera is cached early in the frame so later distance checks in the same frame can
        // read it without querying the renderer.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_SKY) {
            Vec3 pos = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
            cameraX = pos.x;
            cameraY = pos.y;
            cameraZ = pos.z;
            cameraReady = true;
            return;
        }
        // Frame time is measured once per frame, at AFTER_LEVEL, as the gap between two such
        // calls.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) {
            return;
        }

        long now = System.nanoTime();
        if (lastFrameNanos != 0L) {
            long delta = now - lastFrameNanos;
            // Gaps of half a second or more, such as pauses or loading, are discarded so they
            // don't collapse the average. lastFrameNanos is still updated below.
            if (delta > 0L && delta < 500_000_000L) {
                double frameMs = delta / 1_000_000.0D;
                // Exponential average with weight 0.1. From 60 FPS, a 20 ms frame (50 FPS) moves
                // the average to 59.0. Instant values are capped at 500 to limit spikes from tiny
                // deltas.
                double instantFps = Math.min(500.0D, 1_000_000_000.0D / delta);
                smoothedFps = smoothedFps * 0.9D + instantFps * 0.1D;
                if (Config.enableAdaptiveGovernor) {
                    updateFpsPressure();
                    // A single long frame forces emergency pressure for 20 or 10 ticks. Math.max
                    // keeps any longer window already pending.
                    if (frameMs >= 80.0D) {
                        emergencyTicks = Math.max(emergencyTicks, 20);
                    } else if (frameMs >= 45.0D) {
                        emergencyTicks = Math.max(emergencyTicks, 10);
                    }
                }
            }
        }
        lastFrameNanos = now;
    }

    @SubscribeEvent
    public static void onGunFire(GunFireEvent event) {
        // Only client-side events are counted, so a shot seen on both logical sides isn't recorded
        // twice.
        if (!event.getLogicalSide().isClient()) {
            return;
        }
        long now = System.currentTimeMillis();
        // Every client-side shot is counted, from any shooter, before the config checks. Firefight
        // pressure therefore reflects all nearby gunfire.
        recordShot(now);
        if (!Config.enableAdaptiveGovernor || !Config.rpmAwareScaling) {
            return;
        }

        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null || event.getShooter() != player) {
            return;
        }
        ItemStack stack = event.getGunItemStack();
        IGun gun = IGun.getIGunOrNull(stack);
        if (gun == null) {
            return;
        }
        ResourceLocation gunId = gun.getGunId(stack);
        FireMode fireMode = gun.getFireMode(stack);
        // Same gun and fire mode as last time, so the cached RPM and pellet count still apply.
        if (gunId.equals(cachedGunId) && fireMode == cachedFireMode) {
            return;
        }
        cachedGunId = gunId;
        cachedFireMode = fireMode;
        // Reset before the lookup so a gun with no client index or data leaves neutral values: 0
        // RPM and 1 bullet.
        localWeaponRpm = 0;
        localBulletAmount = 1;
        TimelessAPI.getClientGunIndex(gunId).ifPresent(index -> {
            GunData data = index.getGunData();
            if (data != null) {
                localWeaponRpm = resolveRpm(data, fireMode);
                localBulletAmount = data.getBulletData() != null ? Math.max(1, data.getBulletData().getBulletAmount()) : 1;
            }
        });
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // Stored so every nowMs() call during this tick returns the same timestamp.
        currentNowMs = System.currentTimeMillis();
        refreshSnapshot(currentNowMs);
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Bullet hole tracking and all governor state are cleared so nothing carries over into the
        // next session.
        BulletHoleTracker.clear();
        resetState();
    }

    private static void resetState() {
        lastFrameNanos = 0L;
        smoothedFps = 60.0D;
        fpsPressure = 0;
        firefightPressure = 0;
        effectivePressure = 0;
        recoveryTicks = 0;
        emergencyTicks = 0;
        cameraReady = false;
        cachedGunId = null;
        cachedFireMode = null;
        localWeaponRpm = 0;
        localBulletAmount = 1;
        localWeaponScale = 1.0D;
        for (int i = 0; i < BUCKET_COUNT; i++) {
            SHOT_BUCKET_EPOCH[i] = 0L;
            SHOT_BUCKET_COUNTS[i] = 0;
        }
    }

    /**
     * At 12345 ms the epoch is 123 and the slot is 3. If slot 3 still holds epoch 113, its count
     * is reset before this shot is added.
     */
    private static void recordShot(long nowMs) {
        long epoch = nowMs / BUCKET_MS;
        int slot = (int) (epoch % BUCKET_COUNT);
        if (SHOT_BUCKET_EPOCH[slot] != epoch) {
            SHOT_BUCKET_EPOCH[slot] = epoch;
            SHOT_BUCKET_COUNTS[slot] = 0;
        }
        SHOT_BUCKET_COUNTS[slot]++;
    }

    /**
     * Sums only the slots whose epoch lies within the last ten buckets, so the total is already a
     * shots-per-second rate. A slot last written 1.2 s ago has age 12 and is skipped.
     */
    private static int recentShotsPerSecond(long nowMs) {
        long epoch = nowMs / BUCKET_MS;
        int total = 0;
        for (int i = 0; i < BUCKET_COUNT; i++) {
            long age = epoch - SHOT_BUCKET_EPOCH[i];
            if (age >= 0 && age < BUCKET_COUNT) {
                total += SHOT_BUCKET_COUNTS[i];
            }
        }
        return total;
    }

    /**
     * Pressure rises as soon as the average drops below a threshold, and can skip levels. It falls
     * only one level at a time, and only once the average is 6 FPS above the threshold of the
     * level being left. Medium and severe are clamped at least 4 below the level above them. With
     * soft at 50 and medium configured at 48, medium becomes 46 and severe at most 42.
     */
    private static void updateFpsPressure() {
        double soft = Config.softFpsThreshold;
        double medium = Math.min(soft - 4.0D, Config.mediumFpsThreshold);
        double severe = Math.min(medium - 4.0D, Config.severeFpsThreshold);
        switch (fpsPressure) {
            case 0:
                if (smoothedFps < severe) {
                    fpsPressure = 3;
                } else if (smoothedFps < medium) {
                    fpsPressure = 2;
                } else if (smoothedFps < soft) {
                    fpsPressure = 1;
                }
                break;
            case 1:
                if (smoothedFps < severe) {
                    fpsPressure = 3;
                } else if (smoothedFps < medium) {
                    fpsPressure = 2;
                } else if (smoothedFps > soft + 6.0D) {
                    fpsPressure = 0;
                }
                break;
            case 2:
                if (smoothedFps < severe) {
                    fpsPressure = 3;
                } else if (smoothedFps > medium + 6.0D) {
                    fpsPressure = 1;
                }
                break;
            case 3:
                if (smoothedFps > severe + 6.0D) {
                    fpsPressure = 2;
                }
                break;
            default:
                fpsPressure = 0;
                break;
        }
    }

    private static void refreshSnapshot(long nowMs) {
        // With the governor off, the configured values are mirrored unscaled and the pressure
        // counters stay at zero.
        if (!Config.enableAdaptiveGovernor) {
            effectivePressure = 0;
            recoveryTicks = 0;
            emergencyTicks = 0;
            applyStaticMirror();
            return;
        }

        int shots = recentShotsPerSecond(nowMs);
        // A configured threshold of 20 gives soft 8, heavy 20 and severe 40 shots per second. A
        // threshold of 2 is raised to heavy 4, which gives soft 3 and severe 12.
        int heavyThreshold = Math.max(4, Config.firefightShotRateThreshold);
        int softThreshold = Math.max(3, (heavyThreshold * 2) / 5);
        int severeThreshold = Math.max(heavyThreshold + 8, heavyThreshold * 2);
        firefightPressure = shots >= severeThreshold ? 3 : shots >= heavyThreshold ? 2 : shots >= softThreshold ? 1 : 0;
        int targetPressure = Math.max(fpsPressure, firefightPressure);
        // While emergency ticks remain, the target is level 3 whatever FPS and firefight pressure
        // are, and the countdown drops by one per tick.
        if (emergencyTicks > 0) {
            targetPressure = 3;
            emergencyTicks--;
        }

        // 升级时快速立即，降级则需要稳定恢复。
        if (targetPressure > effectivePressure) {
            effectivePressure = targetPressure;
            recoveryTicks = 0;
        } else if (targetPressure < effectivePressure) {
            // The level drops by one only after 16 consecutive ticks with a lower target. Any tick
            // that rises or matches resets the count, so going from 3 down to 0 takes at least 48
            // ticks.
            if (++recoveryTicks >= 16) {
                effectivePressure--;
                recoveryTicks = 0;
            }
        } else {
            recoveryTicks = 0;
        }

        double weaponScale = 1.0D;
        // Fast-firing and multi-pellet weapons shrink the budget further. A 900 RPM gun firing 8
        // pellets gives 0.65 × 0.55 = 0.3575. Since the last local gun stays cached, this applies
        // even while the local player isn't firing.
        if (Config.rpmAwareScaling) {
            if (localWeaponRpm >= 900) {
                weaponScale *= 0.65D;
            } else if (localWeaponRpm >= 700) {
                weaponScale *= 0.85D;
            }
            if (localBulletAmount >= 8) {
                weaponScale *= 0.55D;
            } else if (localBulletAmount >= 4) {
                weaponScale *= 0.70D;
            } else if (localBulletAmount >= 2) {
                weaponScale *= 0.85D;
            }
        }
        localWeaponScale = Math.max(0.25D, Math.min(1.0D, weaponScale));

        double pressureScale = switch (effectivePressure) {
            case 1 -> 0.78D;
            case 2 -> 0.55D;
            case 3 -> 0.35D;
            default -> 1.0D;
        };

        // A configured value of zero or less keeps the cap at 0. Otherwise the cap is at least 1.
        // For example, 64 shells at level 2 with weapon scale 0.85 gives 64 × 0.4675 = 29.92,
        // rounded to 30.
        effectiveShellCap = Config.maxShellQueueSize <= 0
                ? 0
                : Math.max(1, (int) Math.round(Config.maxShellQueueSize * (pressureScale * localWeaponScale)));
        // Shell lifetime scales with pressure alone and is floored at 150 ms.
        effectiveShellMaxLifetimeMs = Config.shellMaxVisualLifetimeMs <= 0
                ? 0
                : Math.max(150, (int) Math.round(Config.shellMaxVisualLifetimeMs * switch (effectivePressure) {
                    case 1 -> 0.85D;
                    case 2 -> 0.70D;
                    case 3 -> 0.50D;
                    default -> 1.0D;
                }));
        // The bullet hole cap ignores the weapon scale and is floored at 4 while enabled.
        effectiveBulletHoleCap = Config.maxBulletHoleCount <= 0
                ? 0
                : Math.max(4, (int) Math.round(Config.maxBulletHoleCount * pressureScale));
        double holeDist = Config.bulletHoleCullingDistance;
        // A non-positive configured distance leaves the squared distance at 0. Otherwise the
        // scaled distance is floored at 8 blocks before squaring.
        if (holeDist <= 0.0D) {
            effectiveBulletHoleRenderDistanceSq = 0.0D;
        } else {
            double effDist = Math.max(8.0D, holeDist * switch (effectivePressure) {
                case 1 -> 0.90D;
                case 2 -> 0.80D;
                case 3 -> 0.65D;
                default -> 1.0D;
            });
            effectiveBulletHoleRenderDistanceSq = effDist * effDist;
        }
        // The validation interval grows with pressure and is capped at 40. A base of 4 becomes 6,
        // 8 and 12 at levels 1, 2 and 3.
        int baseInterval = Math.max(1, Config.bulletHoleValidationInterval);
        effectiveBulletHoleValidationInterval = switch (effectivePressure) {
            case 1 -> Math.min(40, baseInterval + 2);
            case 2 -> Math.min(40, baseInterval * 2);
            case 3 -> Math.min(40, baseInterval * 3);
            default -> baseInterval;
        };
        effectiveBulletHoleLifetimeScale = switch (effectivePressure) {
            case 1 -> 0.90D;
            case 2 -> 0.75D;
            case 3 -> 0.55D;
            default -> 1.0D;
        };

        double partDist = Config.particleCullingDistance;
        if (partDist <= 0.0D) {
            effectiveParticleCullingDistanceSq = 0.0D;
        } else {
            double effPartDist = Math.max(8.0D, partDist * switch (effectivePressure) {
                case 1 -> 0.90D;
                case 2 -> 0.80D;
                case 3 -> 0.65D;
                default -> 1.0D;
            });
            effectiveParticleCullingDistanceSq = effPartDist * effPartDist;
        }

        double baseKeep = switch (effectivePressure) {
            case 1 -> 0.75D;
            case 2 -> 0.45D;
            case 3 -> 0.25D;
            default -> 1.0D;
        };
        // The keep chance is floored at 0.10. At level 3 with weapon scale 0.3575, 0.25 × 0.3575 ≈
        // 0.089 is raised to 0.10.
        effectiveAmmoParticleKeepChance = Math.max(0.10D, Math.min(1.0D, baseKeep * localWeaponScale));
        // Hit-surface particles are thinned only at levels 2 and 3, and only when the config
        // enables it.
        effectiveHitSurfaceParticleKeepChance = Config.adaptiveHitSurfaceParticles
                ? switch (effectivePressure) {
                    case 2 -> 0.65D;
                    case 3 -> 0.35D;
                    default -> 1.0D;
                }
                : 1.0D;
        // Level 2 allows at most one bubble and level 3 none. Lower levels use the configured
        // limit.
        effectiveUnderwaterBubbleLimit = switch (effectivePressure) {
            case 2 -> Math.min(Config.underwaterBubbleLimit, 1);
            case 3 -> 0;
            default -> Config.underwaterBubbleLimit;
        };
        double bulletDist = Config.bulletModelCullingDistance;
        if (bulletDist <= 0.0D) {
            effectiveBulletModelCullingDistanceSq = 0.0D;
        } else {
            // Levels 2 and 3 share the 0.75 factor, and the distance is floored at 16 blocks.
            double scale = effectivePressure >= 2 ? 0.75D : (effectivePressure == 1 ? 0.90D : 1.0D);
            double eff = Math.max(16.0D, bulletDist * scale);
            effectiveBulletModelCullingDistanceSq = eff * eff;
        }
        double tracerDist = Config.tracerCullingDistance;
        if (tracerDist <= 0.0D) {
            effectiveTracerCullingDistanceSq = 0.0D;
        } else {
            double scale = switch (effectivePressure) {
                case 1 -> 0.88D;
                case 2 -> 0.72D;
                case 3 -> 0.55D;
                default -> 1.0D;
            };
            double eff = Math.max(16.0D, tracerDist * scale);
            effectiveTracerCullingDistanceSq = eff * eff;
        }
        // At level 2 the weapon scale only counts once it drops below 0.75. At level 3 it applies
        // in full.
        effectiveTracerKeepScale = switch (effectivePressure) {
            case 1 -> 0.85D;
            case 2 -> 0.65D * Math.max(0.75D, localWeaponScale);
            case 3 -> 0.45D * localWeaponScale;
            default -> 1.0D;
        };
        // Runs last so the category caps and token maxima follow this tick's pressure scale.
        refreshTokenBucket(nowMs, pressureScale);
    }

    /**
     * Copies the configured values with no scaling. Distances are squared, and non-positive
     * distances become 0.
     */
    private static void applyStaticMirror() {
        effectiveShellCap = Config.maxShellQueueSize;
        effectiveShellMaxLifetimeMs = Config.shellMaxVisualLifetimeMs;
        effectiveBulletHoleCap = Config.maxBulletHoleCount;
        effectiveBulletHoleRenderDistanceSq = Config.bulletHoleCullingDistance > 0.0D
                ? Config.bulletHoleCullingDistance * Config.bulletHoleCullingDistance
                : 0.0D;
        effectiveBulletHoleValidationInterval = Math.max(1, Config.bulletHoleValidationInterval);
        effectiveBulletHoleLifetimeScale = 1.0D;
        effectiveParticleCullingDistanceSq = Config.particleCullingDistance > 0.0D
                ? Config.particleCullingDistance * Config.particleCullingDistance
                : 0.0D;
        effectiveAmmoParticleKeepChance = 1.0D;
        effectiveHitSurfaceParticleKeepChance = 1.0D;
        effectiveUnderwaterBubbleLimit = Config.underwaterBubbleLimit;
        effectiveBulletModelCullingDistanceSq = Config.bulletModelCullingDistance > 0.0D
                ? Config.bulletModelCullingDistance * Config.bulletModelCullingDistance
                : 0.0D;
        effectiveTracerCullingDistanceSq = Config.tracerCullingDistance > 0.0D
                ? Config.tracerCullingDistance * Config.tracerCullingDistance
                : 0.0D;
        effectiveTracerKeepScale = 1.0D;
    }

    /**
     * At pressure scale 1.0 the second pool holds 260 tokens and the tick pool 18.2. At 0.35 these
     * become 91 and about 6.37. The tracer cap becomes 49 per second, and its tick cap is ceil(49
     * / 20 × 1.5) = 4.
     */
    private static void refreshTokenBucket(long nowMs, double pressureScale) {
        maxSecondTokens = Math.max(32.0D, 260.0D * pressureScale);
        maxTickTokens = Math.max(3.0D, (maxSecondTokens / 20.0D) * 1.40D);
        // The tick pool is refilled to full rather than topped up. Its 1.4x margin permits short
        // bursts, while the second pool, which gains only 1/20 of its maximum per tick, limits the
        // sustained rate.
        tickTokens = maxTickTokens;
        SECOND_CAPS[EffectCategory.TRACER.ordinal()] = Math.max(8, (int) Math.round(140.0D * pressureScale));
        SECOND_CAPS[EffectCategory.SHELL.ordinal()] = Math.max(6, (int) Math.round(90.0D * pressureScale));
        SECOND_CAPS[EffectCategory.PARTICLE.ordinal()] = Math.max(12, (int) Math.round(180.0D * pressureScale));
        SECOND_CAPS[EffectCategory.BULLET_HOLE.ordinal()] = Math.max(8, (int) Math.round(100.0D * pressureScale));
        SECOND_CAPS[EffectCategory.HIT_SURFACE.ordinal()] = Math.max(8, (int) Math.round(80.0D * pressureScale));
        for (int i = 0; i < CATEGORY_COUNT; i++) {
            USED_THIS_TICK[i] = 0;
            TICK_CAPS[i] = Math.max(1, (int) Math.ceil((SECOND_CAPS[i] / 20.0D) * 1.50D));
        }
        // Per-tick usage is cleared above on every call, while per-second usage is cleared only
        // when the wall-clock second changes.
        long sec = nowMs / 1000L;
        if (sec != budgetWindowSecond) {
            for (int i = 0; i < CATEGORY_COUNT; i++) {
                USED_THIS_SECOND[i] = 0;
            }
            budgetWindowSecond = sec;
        }
        secondTokens = Math.min(maxSecondTokens, secondTokens + maxSecondTokens / 20.0D);
    }

    /**
     * With the governor off this returns true and records nothing. Non-priority requests are
     * refused once the category's per-second or per-tick cap is reached. Priority requests skip
     * those caps but still pay tokens, and may dip into the negative reserve.
     */
    public static boolean tryConsumeBudget(EffectCategory category, double distanceSq, boolean priority) {
        if (!Config.enableAdaptiveGovernor) {
            return true;
        }
        int idx = category.ordinal();
        int usedSec = USED_THIS_SECOND[idx];
        int usedTick = USED_THIS_TICK[idx];
        if (!priority && (usedSec >= SECOND_CAPS[idx] || usedTick >= TICK_CAPS[idx])) {
            return false;
        }

        // A shell at 100 blocks has a squared distance of 10000, past 96², so it costs 1.5 × 1.75
        // = 2.625 tokens.
        double distFactor = distanceSq >= FAR_DIST_SQ ? 1.75D : (distanceSq >= MID_DIST_SQ ? 1.30D : 1.0D);
        double cost = category.cost * distFactor;
        double secFloor = priority ? -(maxSecondTokens * PRIORITY_RESERVE_FRACTION) : 0.0D;
        double tickFloor = priority ? -(maxTickTokens * PRIORITY_RESERVE_FRACTION) : 0.0D;
        // Both pools must cover the cost. A refusal leaves the tokens and counters unchanged.
        if (secondTokens - cost < secFloor || tickTokens - cost < tickFloor) {
            return false;
        }
        secondTokens -= cost;
        tickTokens -= cost;
        USED_THIS_SECOND[idx] = usedSec + 1;
        USED_THIS_TICK[idx] = usedTick + 1;
        return true;
    }

    /**
     * Uses the camera position cached at AFTER_SKY. Before the first capture, or after logout, it
     * reads the live camera instead.
     */
    public static double distanceSqToCamera(double x, double y, double z) {
        double cx;
        double cy;
        double cz;
        if (cameraReady) {
            cx = cameraX;
            cy = cameraY;
            cz = cameraZ;
        } else {
            Vec3 pos = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
            cx = pos.x;
            cy = pos.y;
            cz = pos.z;
        }
        double dx = x - cx;
        double dy = y - cy;
        double dz = z - cz;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Falls back to the system clock until the first tick sets currentNowMs.
     */
    public static long nowMs() {
        return currentNowMs != 0L ? currentNowMs : System.currentTimeMillis();
    }

    public static int pressureLevel() {
        return effectivePressure;
    }

    public static int effectiveShellCap() {
        return effectiveShellCap;
    }

    public static int effectiveShellMaxLifetimeMs() {
        return effectiveShellMaxLifetimeMs;
    }

    public static int effectiveBulletHoleCap() {
        return effectiveBulletHoleCap;
    }

    public static double effectiveBulletHoleRenderDistanceSq() {
        return effectiveBulletHoleRenderDistanceSq;
    }

    public static int effectiveBulletHoleValidationInterval() {
        return effectiveBulletHoleValidationInterval;
    }

    /**
     * With distance scaling on, holes beyond 48 blocks keep 0.35 of their lifetime and those
     * beyond 24 blocks keep 0.65, further multiplied by the pressure scale. A hole at 30 blocks at
     * level 2 gets 0.65 × 0.75 = 0.4875.
     */
    public static double effectiveBulletHoleLifetimeMultiplier(double distanceSq) {
        double distMult = 1.0D;
        if (Config.bulletHoleDistanceLifetimeScaling) {
            if (distanceSq >= 48.0D * 48.0D) {
                distMult = 0.35D;
            } else if (distanceSq >= 24.0D * 24.0D) {
                distMult = 0.65D;
            }
        }
        return distMult * effectiveBulletHoleLifetimeScale;
    }

    public static double effectiveParticleCullingDistanceSq() {
        return effectiveParticleCullingDistanceSq;
    }

    public static double effectiveAmmoParticleKeepChance() {
        return effectiveAmmoParticleKeepChance;
    }

    public static double effectiveHitSurfaceParticleKeepChance() {
        return effectiveHitSurfaceParticleKeepChance;
    }

    public static int effectiveUnderwaterBubbleLimit() {
        return effectiveUnderwaterBubbleLimit;
    }

    public static double effectiveBulletModelCullingDistanceSq() {
        return effectiveBulletModelCullingDistanceSq;
    }

    public static double effectiveTracerCullingDistanceSq() {
        return effectiveTracerCullingDistanceSq;
    }

    public static double effectiveTracerKeepScale() {
        return effectiveTracerKeepScale;
    }

    /**
     * Asks for the rate of the given fire mode and falls back to the gun's general rate if that
     * call throws a RuntimeException.
     */
    private static int resolveRpm(GunData data, FireMode fireMode) {
        try {
            return data.getRoundsPerMinute(fireMode);
        } catch (RuntimeException ignored) {
            return data.getRoundsPerMinute();
        }
    }
}
