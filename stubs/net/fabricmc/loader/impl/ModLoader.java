// Stand-in for Fabric Loader (see README): reads every fabric.mod.json on the classpath, applies the
// @Accessor mixins its mixin configs list, starts the game's own registries, then calls the "main"
// and "client" entrypoints.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public final class ModLoader {
    private ModLoader() {}

    private static final ClassLoader LOADER = ModLoader.class.getClassLoader();
    private static boolean loaded;

    public static synchronized void load() {
        if (loaded) return;
        loaded = true;
        List<JsonObject> mods = new ArrayList<>();
        try {
            // Mods are used as found, with none of the dependency or version checks that Fabric
            // Loader makes.
            for (URL url : Collections.list(LOADER.getResources("fabric.mod.json"))) mods.add(readJson(url.openStream()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Mixins first: a mixin class must be transformed before anything loads it.
        for (JsonObject mod : mods) {
            for (JsonElement config : array(mod, "mixins")) applyMixins(readJson(resource(config.getAsString())));
        }
        Blocks.AIR.defaultBlockState();
        Items.AIR.getMaxDamage();
        // Client entrypoints run on every side here, while Fabric Loader runs them only in a
        // client.
        for (String side : List.of("main", "client")) {
            for (JsonObject mod : mods) {
                for (JsonElement entry : array(mod.getAsJsonObject("entrypoints"), side)) {
                    // Only a class name with a no-arg constructor works here, while Fabric's
                    // default adapter also takes Class::field references.
                    Object entrypoint = instantiate(entry.getAsString());
                    if (entrypoint instanceof ModInitializer main) main.onInitialize();
                    else ((ClientModInitializer) entrypoint).onInitializeClient();
                }
            }
        }
    }

    private static void applyMixins(JsonObject config) {
        String pkg = config.get("package").getAsString();
        // A config's server list is never read here, unlike Mixin.
        for (String side : List.of("mixins", "client")) {
            for (JsonElement name : array(config, side)) defineWithAccessors(pkg + "." + name.getAsString());
        }
    }

    /**
     * Gives each static @Accessor method a body that reads the named static field of the @Mixin
     * target, then defines the class in place of the one on the classpath.
     */
    private static void defineWithAccessors(String className) {
        ClassNode node = new ClassNode();
        try (InputStream in = resource(className.replace('.', '/') + ".class")) {
            new ClassReader(in).accept(node, 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Only class literals in value name the target here, while Mixin also accepts targets
        // strings.
        Type target = (Type) ((List<?>) annotationValue(node.invisibleAnnotations, node.visibleAnnotations, "Lorg/spongepowered/asm/mixin/Mixin;")).getFirst();
        for (MethodNode method : node.methods) {
            // An @Accessor without a value is skipped, where Mixin infers the field from the
            // method name.
            String field = (String) annotationValue(method.invisibleAnnotations, method.visibleAnnotations, "Lorg/spongepowered/asm/mixin/gen/Accessor;");
            if (field == null) continue;
            if ((method.access & Opcodes.ACC_STATIC) == 0) throw new UnsupportedOperationException("The stand-in applies static accessors only: " + method.name);
            InsnList body = new InsnList();
            body.add(new LdcInsnNode(target));
            body.add(new LdcInsnNode(field));
            body.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "java/lang/Class", "getDeclaredField", "(Ljava/lang/String;)Ljava/lang/reflect/Field;"));
            body.add(new InsnNode(Opcodes.DUP));
            body.add(new InsnNode(Opcodes.ICONST_1));
            body.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "java/lang/reflect/Field", "setAccessible", "(Z)V"));
            body.add(new InsnNode(Opcodes.ACONST_NULL));
            body.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "java/lang/reflect/Field", "get", "(Ljava/lang/Object;)Ljava/lang/Object;"));
            body.add(new TypeInsnNode(Opcodes.CHECKCAST, Type.getReturnType(method.desc).getInternalName()));
            body.add(new InsnNode(Opcodes.ARETURN));
            method.instructions = body;
            method.tryCatchBlocks.clear();
            method.localVariables = null;
        }
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        node.accept(writer);
        byte[] bytes = writer.toByteArray();
        try {
            Method define = ClassLoader.class.getDeclaredMethod("defineClass", String.class, byte[].class, int.class, int.class);
            define.setAccessible(true);
            define.invoke(LOADER, className, bytes, 0, bytes.length);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not define mixin " + className, e);
        }
    }

    private static Object annotationValue(List<AnnotationNode> invisible, List<AnnotationNode> visible, String desc) {
        List<AnnotationNode> all = new ArrayList<>();
        if (invisible != null) all.addAll(invisible);
        if (visible != null) all.addAll(visible);
        for (AnnotationNode a : all) {
            if (a.desc.equals(desc) && a.values != null) return a.values.get(a.values.indexOf("value") + 1);
        }
        return null;
    }

    private static Object instantiate(String className) {
        try {
            return Class.forName(className, true, LOADER).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create entrypoint " + className, e);
        }
    }

    private static InputStream resource(String path) {
        InputStream in = LOADER.getResourceAsStream(path);
        if (in == null) throw new IllegalStateException("Missing resource " + path);
        return in;
    }

    private static JsonObject readJson(InputStream in) {
        try (var reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Iterable<JsonElement> array(JsonObject object, String key) {
        return object != null && object.has(key) ? object.getAsJsonArray(key) : List.of();
    }
}
