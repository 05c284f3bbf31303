package com.example.mytpa.MyTPa;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MyTPaTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final Location start = new Location(0, 64, 0);
    private Server server;
    private Player alice;

    @BeforeEach
    void start() throws Exception {
        System.setOut(new PrintStream(out, true, UTF_8));
        server = new Server("target/classes");
        say("join alice 0 64 0", "join bob 100 70 -20");
        alice = Bukkit.getPlayer("alice");
    }

    /** Plays console lines; returns what was printed since the last call. */
    private String say(String... lines) throws Exception {
        for (String line : lines) {
            server.handle(line);
        }
        String said = out.toString(UTF_8);
        out.reset();
        return said;
    }

    @Test
    void requestReachesBothAndExpires() throws Exception {
        assertTrue(say("alice /tpa bob").matches("(?s)alice: .*Запрос отправлен.*bob: .* хочет .*"));
        server.tick(599);
        assertEquals("", say());
        server.tick(1);
        assertTrue(say().matches("(?s)alice: .* истёк.*bob: .* истёк.*"));
    }

    @Test
    void acceptTeleportsAfter2SecondsAndNeverExpires() throws Exception {
        say("alice /tpa bob", "bob /tpaac alice");
        server.tick(39);
        assertEquals(start, alice.getLocation());
        server.tick(1);
        assertEquals(new Location(100, 70, -20), alice.getLocation());
        server.tick(600);
        assertTrue(say().endsWith("успешно телепортировались к §9bob§a.\n"));
    }

    @Test
    void declineTellsRequester() throws Exception {
        say("alice /tpa bob");
        assertTrue(say("bob /tpac").startsWith("alice: §f[§bTPA§f] §r§9bob§c отклонил"));
        assertTrue(say("bob /tpaac alice").contains("Нет активного запроса"));
    }

    @Test
    void deathBlocksRequests() throws Exception {
        assertTrue(say("die alice", "alice /tpa bob").contains("недавно умерли"));
    }

    @Test
    void refusals() throws Exception {
        assertTrue(say("/tpa bob").contains("console: §f[§bTPA§f] §r§7Эту команду"));
        assertTrue(say("alice /tpa").contains("Использование"));
        assertTrue(say("alice /tpa carol").contains("не найден"));
        assertTrue(say("quit bob", "alice /tpa bob").contains("не найден"));
        assertTrue(say("join bob 0 0 0", "alice /tpa bob", "alice /tpa bob").contains("уже отправляли"));
        assertTrue(say("join carol 0 0 0", "bob /tpaac carol").contains("Нет активного запроса"));
        assertTrue(say("carol /tpac").contains("Нет активных запросов"));
    }

    @Test
    void newerRequestReplacesOlder() throws Exception {
        say("join carol 0 0 0", "alice /tpa bob", "carol /tpa bob");
        server.tick(600);
        assertTrue(say().matches("carol: .* истёк.*\nbob: .*carol.* истёк.*\n"));
    }

    @Test
    void noTeleportWhenRequesterLeft() throws Exception {
        say("alice /tpa bob", "bob /tpaac alice", "quit alice");
        server.tick(40);
        assertEquals(start, alice.getLocation());
        assertEquals("", say());
    }
}
