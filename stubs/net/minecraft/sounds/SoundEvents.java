/*
 * Stand-in for the game's sounds, which no registry serves here: the one the mod plays.
 */
package net.minecraft.sounds;

import net.minecraft.core.Holder;

public final class SoundEvents {

    public static final Holder<SoundEvent> NOTE_BLOCK_PLING = new Holder<>(new SoundEvent("minecraft:block.note_block.pling"));

    private SoundEvents() {}
}
