/*
 * Builds the expected registration map from the compiled main classes and compares it with the
 * service files. commandsInBuild scans the location BMCCommand was loaded from, keeps the classes
 * ServiceLoader could create, sorts them by @Order and then by name, and lists each one under
 * every command interface it reaches. registered reads back only the service files named after
 * command interfaces. write replaces those files with the expected map before the assertion runs.
 */
package com.velvera.ssm.bmc.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCmdOrder;
import com.velvera.ssm.bmc.BMCCommand;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * Every command class in the build must be registered in src/main/resources/META-INF/services under
 * each command interface it implements, in @Order order, so that ServiceLoader finds it. Run with
 * -Dbmc.services.write=true to rewrite the files from the classes in the build.
 */
class CommandRegistrationTest {
    /**
     * A relative path, resolved against the working directory, which names the source tree and not
     * the build output.
     */
    private static final Path SERVICES = Paths.get("src/main/resources/META-INF/services");

    @Test
    void everyCommandClassIsRegisteredUnderItsCommandInterfaces() throws Exception {
        Map<String, List<String>> expected = commandsInBuild();
        // Writing happens before the comparison, so a write run reads back the files it has just
        // written and passes.
        if (Boolean.getBoolean("bmc.services.write")) {
            write(expected);
        }
        assertEquals(expected, registered(), "Regenerate with: mvn -B -o -q test -Dtest=CommandRegistrationTest -Dbmc.services.write=true");
    }

    private static Map<String, List<String>> commandsInBuild() throws Exception {
        // Only classes under the location BMCCommand was loaded from are scanned.
        Path classes = Paths.get(BMCCommand.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        List<Class<?>> commands;
        try (Stream<Path> files = Files.walk(classes)) {
            // Each relative path becomes a binary class name with either separator, e.g.
            // a/b/C$D.class becomes a.b.C$D; sorting here makes every list built below follow
            // @Order order, with the name as tie-break.
            commands = files.map(p -> classes.relativize(p).toString())
                    .filter(n -> n.endsWith(".class"))
                    .map(n -> load(n.substring(0, n.length() - ".class".length()).replace('/', '.').replace('\\', '.')))
                    .filter(CommandRegistrationTest::isCommandClass)
                    .sorted(Comparator.comparingInt(CommandRegistrationTest::order).thenComparing(Class::getName))
                    .collect(Collectors.toList());
        }
        // The commands arrive sorted, so appending keeps each interface's list in @Order order.
        Map<String, List<String>> byInterface = new TreeMap<>();
        for (Class<?> command : commands) {
            for (Class<?> cmdInterface : commandInterfaces(command)) {
                // A class goes under every command interface it reaches, including inherited ones,
                // not only those it declares.
                byInterface.computeIfAbsent(cmdInterface.getName(), k -> new java.util.ArrayList<>()).add(command.getName());
            }
        }
        return byInterface;
    }

    private static Class<?> load(String name) {
        try {
            // initialize=false loads a class without running its static initialisers; a class that
            // cannot be found fails the test.
            return Class.forName(name, false, CommandRegistrationTest.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What ServiceLoader can create: a public concrete class with a public no-argument constructor. */
    private static boolean isCommandClass(Class<?> c) {
        if (!BMCCommand.class.isAssignableFrom(c) || c.isInterface() || Modifier.isAbstract(c.getModifiers())
                || !Modifier.isPublic(c.getModifiers()) || c.isAnonymousClass() || c.isLocalClass()) {
            return false;
        }
        try {
            // getConstructor finds only public constructors, so a class whose no-argument
            // constructor is not public is left out.
            c.getConstructor();
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    private static int order(Class<?> c) {
        Order order = c.getAnnotation(Order.class);
        // A class without @Order sorts as BMCCmdOrder.LAST.
        return order == null ? BMCCmdOrder.LAST : order.value();
    }

    /** The interfaces under BMCCommand that c implements, through its superclasses and superinterfaces. */
    private static Set<Class<?>> commandInterfaces(Class<?> c) {
        Set<Class<?>> found = new HashSet<>();
        Deque<Class<?>> todo = new ArrayDeque<>();
        // getInterfaces returns only the interfaces a class declares itself, so every superclass
        // is visited as well.
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            todo.addAll(List.of(k.getInterfaces()));
        }
        while (!todo.isEmpty()) {
            Class<?> i = todo.pop();
            // BMCCommand itself is neither kept nor expanded, and found.add expands each interface
            // once; an interface that is not under BMCCommand cannot have a parent that is, so
            // dropping it loses nothing.
            if (i != BMCCommand.class && BMCCommand.class.isAssignableFrom(i) && found.add(i)) {
                todo.addAll(List.of(i.getInterfaces()));
            }
        }
        return found;
    }

    private static Map<String, List<String>> registered() throws IOException {
        Map<String, List<String>> registered = new TreeMap<>();
        // Without the directory the map is empty, and the comparison fails whenever the build
        // holds any command.
        if (!Files.isDirectory(SERVICES)) {
            return registered;
        }
        try (Stream<Path> files = Files.list(SERVICES)) {
            for (Path file : files.collect(Collectors.toList())) {
                // Service files for other interfaces are ignored.
                if (isCommandInterface(file.getFileName().toString())) {
                    // Lines are trimmed and blank or # lines are dropped, so the comparison covers
                    // the class names in file order.
                    registered.put(file.getFileName().toString(), Files.readAllLines(file).stream()
                            .map(String::trim).filter(l -> !l.isEmpty() && !l.startsWith("#")).collect(Collectors.toList()));
                }
            }
        }
        return registered;
    }

    /** A file named after a command interface; one whose interface is not in the build is stale. */
    private static boolean isCommandInterface(String name) {
        try {
            return BMCCommand.class.isAssignableFrom(Class.forName(name, false, CommandRegistrationTest.class.getClassLoader()));
        } catch (ClassNotFoundException e) {
            // A file named after a missing class under com.velvera. still counts, so it shows as
            // an extra key that fails the comparison and that write removes.
            return name.startsWith("com.velvera.");
        }
    }

    private static void write(Map<String, List<String>> expected) throws IOException {
        Files.createDirectories(SERVICES);
        // Every command-interface file is deleted first, including stale ones, so an interface
        // with no commands left loses its file; other service files remain.
        for (String name : registered().keySet()) {
            Files.delete(SERVICES.resolve(name));
        }
        for (Map.Entry<String, List<String>> e : expected.entrySet()) {
            // Files.write puts one class name on each line.
            Files.write(SERVICES.resolve(e.getKey()), e.getValue());
        }
    }
}
