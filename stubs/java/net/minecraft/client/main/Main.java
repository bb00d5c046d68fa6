// Stand-in for Minecraft's client main. It loads the mods through the loader stand-in, then plays a
// session typed one action per line, from stdin or from the file named after the game folder, and
// after each action prints the governor's pressure level, the bullet holes alive, the shells queued,
// the aiming value, the dynamics threads running and what the stand-ins spawned and drew during it.
package net.minecraft.client.main;

import com.dortelin.tacz_optimization.client.ClientPerformanceGovernor;
import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.event.common.GunFireEvent;
import com.tacz.guns.api.item.gun.FireMode;
import com.tacz.guns.client.particle.BulletHoleParticle;
import com.tacz.guns.client.particle.HitSurfaceParticleSpawner;
import com.tacz.guns.client.renderer.entity.EntityBulletRenderer;
import com.tacz.guns.client.init.ClientGuiLayers;
import com.tacz.guns.client.renderer.item.FirstPersonGunRenderer;
import com.tacz.guns.client.resource.index.ClientGunIndex;
import com.tacz.guns.entity.EntityKineticBullet;
import com.tacz.guns.item.GunItem;
import com.tacz.guns.particles.BulletHoleOption;
import com.tacz.guns.resource.pojo.data.gun.BulletData;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.LogicalSide;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Vector3f;

public final class Main {
    private static final Map<String, Integer> COUNTS = new LinkedHashMap<>();
    private static final Minecraft MC = Minecraft.getInstance();
    private static final EntityBulletRenderer BULLET_RENDERER = new EntityBulletRenderer();
    private static final BulletHoleParticle.Provider HOLE_PROVIDER = new BulletHoleParticle.Provider();
    private static final ItemInHandLayer HAND_LAYER = new ItemInHandLayer();
    private static final PoseStack POSE = new PoseStack();
    private static final MultiBufferSource BUFFERS = new MultiBufferSource() {
    };
    private static final int LIGHT = 0xF000F0;
    private static final RegisterGuiLayersEvent GUI_LAYERS = new RegisterGuiLayersEvent();
    private static FirstPersonGunRenderer firstPerson;

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        start(Path.of(args.length > 0 ? args[0] : "run"));
        BufferedReader in = args.length > 1 ? Files.newBufferedReader(Path.of(args[1])) : new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank() && !line.startsWith("#")) {
                System.out.printf("%-28s %s%n", line.trim(), act(line));
            }
        }
    }

    /** Loads the mods and enters a world as the local player, at the origin. */
    public static void start(Path gameDir) throws Exception {
        FMLLoader.load(gameDir);
        // NeoForge posts this on each mod's bus when the GUI starts; TaCZ's listener answers it.
        ClientGuiLayers.onRegisterGuiLayers(GUI_LAYERS);
        join();
    }

    /** Counts one thing a stand-in spawned or drew during the current action. */
    public static void add(String what) {
        COUNTS.merge(what, 1, Integer::sum);
    }

    /** What the stand-ins counted under that name during the last action. */
    public static int count(String what) {
        return COUNTS.getOrDefault(what, 0);
    }

    /** Plays one action and returns the line that tells what came of it. */
    public static String act(String line) {
        COUNTS.clear();
        String[] a = line.trim().split("\\s+");
        try {
            switch (a[0]) {
                case "camera" -> MC.gameRenderer.getMainCamera().setPosition(vec(a, 1));
                case "gun" -> gun(ResourceLocation.parse(a[1]), FireMode.valueOf(a[2].toUpperCase(Locale.ROOT)),
                        Integer.parseInt(a[3]), Integer.parseInt(a[4]), a.length > 5 ? Integer.parseInt(a[5]) : 0);
                case "player" -> player(vec(a, 2), ResourceLocation.parse(a[5]), Integer.parseInt(a[6]));
                case "fire" -> fire(number(a, 1), has(a, "other") ? other() : MC.player);
                case "tick" -> tick(number(a, 1));
                case "frame" -> frame(number(a, 1), a.length > 2 ? Integer.parseInt(a[2]) : 16);
                case "set" -> ConfigTracker.INSTANCE.set(a[1], a[2]);
                case "logout" -> logout();
                case "aim" -> firstPerson.aiming = a[1].equals("on");
                case "bullet" -> MC.level.entities.add(new EntityKineticBullet(MC.level, has(a, "other") ? other() : MC.player,
                        has(a, "tracer"), has(a, "water"), vec(a, 1).x, vec(a, 1).y, vec(a, 1).z));
                case "hit" -> hit(vec(a, 1));
                case "break" -> MC.level.removeBlock(BlockPos.containing(vec(a, 1).x, vec(a, 1).y, vec(a, 1).z), false);
                default -> throw new IllegalArgumentException("unknown action");
            }
        } catch (RuntimeException e) {
            return "error: " + e;
        }
        StringBuilder out = new StringBuilder("pressure=" + ClientPerformanceGovernor.pressureLevel()
                + " holes=" + MC.particleEngine.particles.stream().filter(p -> p instanceof BulletHoleParticle && p.isAlive()).count()
                + " shells=" + firstPerson.shells.queued()
                + String.format(" aim=%.2f", firstPerson.getAimingProgress())
                + " threads=" + Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("tacz-dynamics")).count());
        COUNTS.forEach((what, n) -> out.append(' ').append(what).append('=').append(n));
        return out.toString();
    }

    private static Vec3 vec(String[] a, int from) {
        return new Vec3(Double.parseDouble(a[from]), Double.parseDouble(a[from + 1]), Double.parseDouble(a[from + 2]));
    }

    private static int number(String[] a, int index) {
        return a.length > index && a[index].matches("\\d+") ? Integer.parseInt(a[index]) : 1;
    }

    private static boolean has(String[] a, String flag) {
        return Arrays.asList(a).contains(flag);
    }

    /** Another player in the level, joining one ten blocks away when there is none yet. */
    private static LivingEntity other() {
        for (Entity entity : MC.level.entities) {
            if (entity instanceof LivingEntity living) {
                return living;
            }
        }
        LivingEntity other = new LivingEntity(MC.level, 0, 0, 10);
        MC.level.entities.add(other);
        return other;
    }

    /** Another player joins at that point, holding that gun with that many attachments. */
    private static void player(Vec3 at, ResourceLocation gunId, int attachments) {
        LivingEntity other = new LivingEntity(MC.level, at.x, at.y, at.z);
        other.setMainHandItem(new ItemStack(new GunItem(gunId, FireMode.AUTO, attachments)));
        MC.level.entities.add(other);
    }

    /** The local player takes that gun, whose data the client gun index now holds. */
    private static void gun(ResourceLocation id, FireMode mode, int rpm, int pellets, int attachments) {
        TimelessAPI.CLIENT_GUN_INDEX.put(id, new ClientGunIndex(new GunData(rpm, new BulletData(pellets))));
        MC.player.setMainHandItem(new ItemStack(new GunItem(id, mode, attachments)));
        firstPerson = new FirstPersonGunRenderer();
    }

    /** Each shot posts the client-side fire event; the local player's gun also ejects a shell. */
    private static void fire(int shots, LivingEntity shooter) {
        for (int i = 0; i < shots; i++) {
            NeoForge.EVENT_BUS.post(new GunFireEvent(shooter, shooter.getMainHandItem(), LogicalSide.CLIENT));
            if (shooter == MC.player && MC.player.getMainHandItem().getItem() instanceof GunItem) {
                firstPerson.shells.addShell(0, new Vector3f(0.1F, 0.2F, 0.0F));
            }
        }
    }

    private static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            MC.level.tickEntities();
            MC.particleEngine.tick();
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        }
    }

    /**
     * Each frame draws the bullets, the particles, each player's held item and the held gun's
     * shells, waits out the rest of its time as if drawing took it, ends the level and draws the HUD.
     */
    private static void frame(int frames, int ms) {
        long end = System.nanoTime();
        for (int i = 0; i < frames; i++) {
            // Frames keep to one schedule, so a late one doesn't push back the next.
            end += ms * 1_000_000L;
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_SKY));
            for (Entity entity : MC.level.entities) {
                if (entity instanceof EntityKineticBullet bullet) {
                    BULLET_RENDERER.render(bullet, 0.0F, 1.0F, POSE, BUFFERS, LIGHT);
                } else if (entity instanceof LivingEntity holder) {
                    HAND_LAYER.render(POSE, BUFFERS, LIGHT, holder);
                }
            }
            MC.particleEngine.render(MC.gameRenderer.getMainCamera(), 1.0F);
            HAND_LAYER.render(POSE, BUFFERS, LIGHT, MC.player);
            ItemStack held = MC.player.getMainHandItem();
            if (held.getItem() instanceof GunItem gun) {
                GunData data = TimelessAPI.getClientGunIndex(gun.getGunId(held)).orElseThrow().getGunData();
                firstPerson.render(data, POSE, BUFFERS, LIGHT);
            }
            while (System.nanoTime() < end) {
                LockSupport.parkNanos(end - System.nanoTime());
            }
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_LEVEL));
            GUI_LAYERS.getLayers().forEach((id, layer) -> {
                if (!NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(id)).isCanceled()) {
                    layer.render(new GuiGraphics(), new DeltaTracker() {
                    });
                }
            });
        }
    }

    /** A bullet hits the block at that point: TaCZ's hit handler makes a hole and a burst of particles. */
    private static void hit(Vec3 at) {
        BlockPos pos = BlockPos.containing(at.x, at.y, at.z);
        BulletHoleParticle hole = HOLE_PROVIDER.createParticle(new BulletHoleOption(Direction.UP, pos, "tacz:ammo", "tacz:gun",
                "tacz:display", false), MC.level, at.x, at.y, at.z, 0, 0, 0);
        if (hole != null) {
            MC.particleEngine.add(hole);
        }
        HitSurfaceParticleSpawner.spawn(MC.level, at, Direction.UP, pos, "tacz:ammo", "tacz:gun", "tacz:display", false);
    }

    /** Leaves the world and joins a fresh one. */
    private static void logout() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        MC.particleEngine.particles.clear();
        join();
    }

    /** Enters a fresh world, holding what was held before. */
    private static void join() {
        MC.level = new ClientLevel();
        LocalPlayer player = new LocalPlayer(MC.level, 0, 0, 0);
        player.setMainHandItem(MC.player != null ? MC.player.getMainHandItem() : ItemStack.EMPTY);
        MC.player = player;
        firstPerson = new FirstPersonGunRenderer();
    }
}
