package com.example.mytpa.MyTPa;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Bukkit plugin handling /tpa, /tpaac and /tpac; all maps are keyed by player UUID and touched
 * only on the main thread, so plain HashMaps suffice.
 */
public class MyTPa extends JavaPlugin {
    private final HashMap<UUID, Long> lastDeathTime = new HashMap<>();
    private final HashMap<UUID, Long> lastRequestTime = new HashMap<>();
    /**
     * Keyed by target: each target holds at most one pending request, so a newer /tpa silently
     * replaces an older one from another player.
     */
    private final HashMap<UUID, UUID> pendingRequests = new HashMap<>();

    @Override
    public void onEnable() {
        getLogger().info(ChatColor.AQUA + "MyTPa плагин активирован!");
        getServer().getPluginManager().registerEvents(new PlayerDeathListener(this), this);
    }

    @Override
    public void onDisable() {
        getLogger().info(ChatColor.RED + "MyTPa плагин деактивирован!");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(formatMessage(ChatColor.GRAY + "Эту команду может использовать только игрок."));
            return true;
        }

        Player player = (Player) sender;

        if (command.getName().equalsIgnoreCase("tpa")) {
            if (args.length != 1) {
                player.sendMessage(formatMessage(ChatColor.LIGHT_PURPLE + "Использование: " + ChatColor.GREEN + "/tpa [игрок]"));
                return true;
            }

            Player target = Bukkit.getPlayer(args[0]);
            if (target == null || !target.isOnline()) {
                player.sendMessage(formatMessage(ChatColor.YELLOW + "Игрок " + ChatColor.BLUE + args[0] + ChatColor.YELLOW + " не найден или не в сети."));
                return true;
            }

            // Проверка, был ли недавно смерть
            if (lastDeathTime.containsKey(player.getUniqueId()) && (System.currentTimeMillis() - lastDeathTime.get(player.getUniqueId())) < 60000) {
                player.sendMessage(formatMessage(ChatColor.RED + "Вы недавно умерли. Подождите немного перед отправкой запроса."));
                return true;
            }

            // Проверка на задержку отправки запроса
            if (lastRequestTime.containsKey(player.getUniqueId()) && (System.currentTimeMillis() - lastRequestTime.get(player.getUniqueId())) < 30000) {
                player.sendMessage(formatMessage(ChatColor.GOLD + "Вы уже отправляли запрос. Подождите немного."));
                return true;
            }

            // Storing before the cooldown stamp means a replaced requester gets no notice; their
            // expiry task later finds a different value and does nothing.
            pendingRequests.put(target.getUniqueId(), player.getUniqueId());
            lastRequestTime.put(player.getUniqueId(), System.currentTimeMillis());
            player.sendMessage(formatMessage(ChatColor.GREEN + "Запрос отправлен " + ChatColor.BLUE + target.getName() + ChatColor.GREEN + "."));
            target.sendMessage(formatMessage(ChatColor.BLUE + player.getName() + ChatColor.YELLOW + " хочет телепортироваться к вам. Используйте " + ChatColor.GREEN + "/tpaac " + player.getName() + ChatColor.YELLOW + " для принятия или " + ChatColor.RED + "/tpac" + ChatColor.YELLOW + " для отклонения."));

            // Таймер на 30 секунд для просроченного запроса
            Bukkit.getScheduler().runTaskLater(this, () -> {
                if (pendingRequests.containsKey(target.getUniqueId()) && pendingRequests.get(target.getUniqueId()).equals(player.getUniqueId())) {
                    pendingRequests.remove(target.getUniqueId());
                    player.sendMessage(formatMessage(ChatColor.RED + "Ваш запрос к " + ChatColor.BLUE + target.getName() + ChatColor.RED + " истёк."));
                    target.sendMessage(formatMessage(ChatColor.RED + "Запрос от " + ChatColor.BLUE + player.getName() + ChatColor.RED + " истёк."));
                }
            }, 600L); // 30 секунд
            return true;
        }

        if (command.getName().equalsIgnoreCase("tpaac")) {
            if (args.length != 1) {
                player.sendMessage(formatMessage(ChatColor.LIGHT_PURPLE + "Использование: " + ChatColor.GREEN + "/tpaac [игрок]"));
                return true;
            }

            Player requester = Bukkit.getPlayer(args[0]);
            // Requester must be online now and be the exact UUID stored for this target; a name
            // matching a different pending sender is rejected.
            if (requester == null || !pendingRequests.containsKey(player.getUniqueId())
                    || !pendingRequests.get(player.getUniqueId()).equals(requester.getUniqueId())) {
                player.sendMessage(formatMessage(ChatColor.YELLOW + "Нет активного запроса от " + ChatColor.BLUE + args[0] + ChatColor.YELLOW + "."));
                return true;
            }

            // Removing before the delay stops the expiry task from also reporting the accepted
            // request as expired.
            pendingRequests.remove(player.getUniqueId());
            player.sendMessage(formatMessage(ChatColor.GREEN + "Вы приняли запрос от " + ChatColor.BLUE + requester.getName() + ChatColor.GREEN + "."));
            requester.sendMessage(formatMessage(ChatColor.BLUE + player.getName() + ChatColor.GREEN + " принял ваш запрос. Телепортация через 2 секунды."));

            // 40 ticks is the 2 seconds promised in the message; the target's location is read
            // when the task runs, not at acceptance.
            Bukkit.getScheduler().runTaskLater(this, () -> {
                if (requester.isOnline() && player.isOnline()) {
                    requester.teleport(player.getLocation());
                    requester.sendMessage(formatMessage(ChatColor.GREEN + "Вы успешно телепортировались к " + ChatColor.BLUE + player.getName() + ChatColor.GREEN + "."));
                }
            }, 40L);
            return true;
        }

        if (command.getName().equalsIgnoreCase("tpac")) {
            if (!pendingRequests.containsKey(player.getUniqueId())) {
                player.sendMessage(formatMessage(ChatColor.YELLOW + "Нет активных запросов."));
                return true;
            }

            // Decline needs no name because only one request per target is kept; the requester may
            // be offline, hence the null check.
            UUID requesterUUID = pendingRequests.remove(player.getUniqueId());
            Player requester = Bukkit.getPlayer(requesterUUID);

            if (requester != null) {
                requester.sendMessage(formatMessage(ChatColor.BLUE + player.getName() + ChatColor.RED + " отклонил ваш запрос."));
            }
            player.sendMessage(formatMessage(ChatColor.RED + "Вы отклонили запрос."));
            return true;
        }

        // Returning false makes Bukkit show the command's usage text.
        return false;
    }

    /**
     * RESET clears the prefix colors so the message's own color starts clean.
     */
    private String formatMessage(String message) {
        return ChatColor.WHITE + "[" + ChatColor.AQUA + "TPA" + ChatColor.WHITE + "] " + ChatColor.RESET + message;
    }

    // Сохраняет время последней смерти игрока, чтобы ограничить отправку запросов после смерти
    public void setLastDeathTime(UUID playerUUID) {
        lastDeathTime.put(playerUUID, System.currentTimeMillis());
    }
}
