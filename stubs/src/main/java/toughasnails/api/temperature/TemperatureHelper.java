// Stand-in of the Tough As Nails API (not served by any registry): only what the mod and the host stand-in use.
package toughasnails.api.temperature;

import net.minecraft.world.entity.player.Player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TemperatureHelper {
    private static final List<IPlayerTemperatureModifier> modifiers = new CopyOnWriteArrayList<>();

    public static void registerPlayerTemperatureModifier(IPlayerTemperatureModifier modifier) {
        modifiers.add(modifier);
    }

    /** A player's level: NEUTRAL, passed through each registered modifier in turn. */
    public static TemperatureLevel getTemperatureForPlayer(Player player) {
        TemperatureLevel level = TemperatureLevel.NEUTRAL;
        for (IPlayerTemperatureModifier modifier : modifiers) level = modifier.modify(player, level);
        return level;
    }
}
