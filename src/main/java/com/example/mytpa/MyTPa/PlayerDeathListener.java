package com.example.mytpa.MyTPa;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

/**
 * Records each player's death time so the plugin can block /tpa for a minute afterwards.
 */
public class PlayerDeathListener implements Listener {
    private final MyTPa plugin;

    public PlayerDeathListener(MyTPa plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        plugin.setLastDeathTime(event.getEntity().getUniqueId());
    }
}
