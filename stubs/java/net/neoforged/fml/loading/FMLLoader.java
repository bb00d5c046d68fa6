// Stand-in for NeoForge's mod loader (FML). As a Java agent it boots the real Mixin with the Mixin
// configs named by each META-INF/neoforge.mods.toml and transforms classes as they load; load()
// then constructs each @Mod class, registers its @EventBusSubscriber classes and loads its configs.
package net.neoforged.fml.loading;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class FMLLoader {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final List<ModContainer> MODS = new ArrayList<>();

    private FMLLoader() {
    }

    /**
     * NeoForge's FMLLoader has no Java agent entry, since its launcher applies Mixin rather than
     * an instrumentation transformer.
     */
    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        MixinBootstrap.init();
        for (URL url : Collections.list(ClassLoader.getSystemResources(MODS_TOML))) {
            List<Config> mixins = readToml(url).get("mixins");
            for (Config mixin : mixins != null ? mixins : List.<Config>of()) {
                Mixins.addConfiguration(mixin.get("config"));
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = MixinService.transformerFactory.createTransformer();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || name == null) {
                    return null;
                }
                try {
                    String className = name.replace('/', '.');
                    byte[] out = transformer.transformClassBytes(className, className, bytes);
                    return out == bytes ? null : out;
                } catch (Throwable t) {
                    // The JVM drops a transformer's exception silently, so it is printed here.
                    t.printStackTrace();
                    throw t;
                }
            }
        });
    }

    public static void agentmain(String args, Instrumentation instrumentation) throws Exception {
        premain(args, instrumentation);
    }

    /** Loads every mod on the class path for the client, with its configs under gameDir/config. */
    public static synchronized void load(Path gameDir) throws Exception {
        if (!MODS.isEmpty()) {
            return;
        }
        for (URL url : Collections.list(ClassLoader.getSystemResources(MODS_TOML))) {
            Config mod = readToml(url).<List<Config>>get("mods").get(0);
            // The same mod found twice on the class path (its jar and its classes) is loaded once.
            if (MODS.stream().anyMatch(loaded -> loaded.getModId().equals(mod.get("modId")))) {
                continue;
            }
            IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
            ModContainer container = new ModContainer(mod.get("modId"), modBus);
            MODS.add(container);
            for (Class<?> type : annotatedClasses(url)) {
                Mod entry = type.getAnnotation(Mod.class);
                if (entry != null && Arrays.asList(entry.dist()).contains(Dist.CLIENT)) {
                    construct(type, modBus, container);
                }
                EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                if (subscriber != null && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                    register(type, modBus);
                }
            }
        }
        ConfigTracker.INSTANCE.loadConfigs(gameDir.resolve("config"));
    }

    public static ModContainer getModContainer(String modId) {
        return MODS.stream().filter(mod -> mod.getModId().equals(modId)).findFirst().orElseThrow();
    }

    private static Config readToml(URL url) throws Exception {
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return new TomlParser().parse(reader);
        }
    }

    /**
     * The classes beside the mods.toml marked @Mod or @EventBusSubscriber, found by reading the
     * class files, so that no other class is loaded.
     */
    private static List<Class<?>> annotatedClasses(URL modsToml) throws Exception {
        Path root = modsToml.getProtocol().equals("jar")
                ? FileSystems.newFileSystem(Path.of(modsToml.getPath().substring(5, modsToml.getPath().indexOf('!')))).getPath("/")
                : Path.of(modsToml.toURI()).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                for (AnnotationNode annotation : node.visibleAnnotations != null ? node.visibleAnnotations : List.<AnnotationNode>of()) {
                    if (annotation.desc.equals("Lnet/neoforged/fml/common/Mod;")
                            || annotation.desc.equals("Lnet/neoforged/fml/common/EventBusSubscriber;")) {
                        classes.add(Class.forName(node.name.replace('/', '.')));
                        break;
                    }
                }
            }
        }
        return classes;
    }

    /** Calls the constructor with the mod bus, the container and the dist, in whatever order it asks. */
    private static void construct(Class<?> type, IEventBus modBus, ModContainer container) throws Exception {
        Constructor<?> constructor = type.getConstructors()[0];
        // Any parameter that is neither the bus nor the container gets Dist.CLIENT here, while
        // NeoForge rejects parameter types it does not supply.
        Object[] args = Arrays.stream(constructor.getParameterTypes())
                .map(p -> p == IEventBus.class ? modBus : p == ModContainer.class ? container : Dist.CLIENT)
                .toArray();
        constructor.newInstance(args);
    }

    /** Mod bus events go to the mod bus, all others to the game bus. */
    @SuppressWarnings("unchecked")
    private static void register(Class<?> type, IEventBus modBus) {
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            // Non-static @SubscribeEvent methods are skipped silently here, while NeoForge's bus
            // throws when it registers a class that has one.
            if (subscribe == null || !Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            Class<Event> eventType = (Class<Event>) method.getParameterTypes()[0];
            IEventBus bus = IModBusEvent.class.isAssignableFrom(eventType) ? modBus : NeoForge.EVENT_BUS;
            bus.addListener(subscribe.priority(), subscribe.receiveCanceled(), eventType, event -> {
                try {
                    method.invoke(null, event);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }
}
