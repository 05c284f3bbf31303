// Stand-in for a Bukkit server with its plugin manager and scheduler, not Bukkit's code: it loads one
// plug-in by its plugin.yml and plays the server's part from console lines (see the README).
package org.bukkit;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    final Map<String, Player> players = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final CommandSender console = message -> System.out.println("console: " + message);
    private final Map<String, Object> commands;
    private final JavaPlugin plugin;
    private long now;

    private record Task(long due, Runnable task) {
    }

    /** Loads the plug-in at this path, a jar or a folder of classes, as its plugin.yml says, and enables it. */
    public Server(String path) throws Exception {
        Bukkit.server = this;
        URLClassLoader loader = new URLClassLoader(new URL[] {Path.of(path).toUri().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        commands = (Map<String, Object>) description.get("commands");
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(args[0]);
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) {
            try {
                server.handle(in.nextLine());
            } catch (Exception e) {
                System.out.println("console: " + e);
            }
        }
        server.plugin.onDisable();
    }

    /** Plays one console line: join, quit, die, wait, or a command that a player or the console types. */
    public void handle(String line) throws Exception {
        String[] words = line.trim().split(" +");
        switch (words[0]) {
            case "" -> { }
            case "join" -> players.put(words[1], new Player(words[1], new Location(
                    Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]))));
            case "quit" -> players.remove(words[1]);
            case "die" -> callEvent(new PlayerDeathEvent(players.get(words[1])));
            case "wait" -> {
                for (int tick = 0; tick < 20 * Double.parseDouble(words[1]); tick++) {
                    Thread.sleep(50);
                    tick(1);
                }
            }
            default -> {
                int at = words[0].startsWith("/") ? 0 : 1;
                CommandSender sender = at == 0 ? console : players.get(words[0]);
                String name = words[at].substring(1);
                if (commands.containsKey(name)) {
                    plugin.onCommand(sender, new Command(name), name, Arrays.copyOfRange(words, at + 1, words.length));
                } else {
                    sender.sendMessage("Unknown command. Type \"/help\" for help.");
                }
            }
        }
    }

    public Server getPluginManager() {
        return this;
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.add(listener);
    }

    /** Hands the event to each registered listener's @EventHandler methods that take its type. */
    public void callEvent(Object event) throws Exception {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(listener, event);
                }
            }
        }
    }

    public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        tasks.add(new Task(now + delay, task));
    }

    /** Runs this many server ticks, each running the tasks that fall due on it. */
    public void tick(long ticks) {
        for (long end = now + ticks; now < end; ) {
            now++;
            List<Task> due = new ArrayList<>();
            tasks.removeIf(task -> task.due() <= now && due.add(task));
            due.forEach(task -> task.task().run());
        }
    }
}
