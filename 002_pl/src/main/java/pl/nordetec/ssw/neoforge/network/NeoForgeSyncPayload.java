/*
 * Copies a player's whole ForceSnapshot from server to client on the "ssw:force_sync" channel.
 * encode writes each snapshot component in a fixed order: two floats for force and max force, then
 * var-ints for karma, points, levels, timers and ability slots, with two booleans in the middle.
 * decode rebuilds the snapshot by reading the same sequence, by position, into the ForceSnapshot
 * constructor, so both lists must stay in step.
 */
package pl.nordetec.ssw.neoforge.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import pl.nordetec.ssw.force.ForceSnapshot;

public record NeoForgeSyncPayload(ForceSnapshot snapshot) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<NeoForgeSyncPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("ssw", "force_sync"));
    public static final StreamCodec<RegistryFriendlyByteBuf, NeoForgeSyncPayload> CODEC = new StreamCodec<>() {
        @Override
        public NeoForgeSyncPayload decode(RegistryFriendlyByteBuf buffer) {
            // Java evaluates arguments left to right, so the reads happen in the order written: 2
            // floats, 11 var-ints, 2 booleans, then 15 var-ints. These must match encode and the
            // constructor's parameter order, and a field added in only one place shifts every
            // later value.
            return new NeoForgeSyncPayload(new ForceSnapshot(
                    buffer.readFloat(),
                    buffer.readFloat(),
                    buffer.readVarInt(),
                    buffer.readVarInt(),
                    buffer.readVarInt(),
                    buffer.readVarInt(),
                    buffer.readVarInt(),
                    buffer.readVarInt(),
                    buffer.readVarInt(),
                    buffer.readVarInt(),
                    buffer.readVarInt(),
                    buffer.readVarInt(),
                    buffer.readVarInt(),
                    buffer.readBoolean(),
                    buffer.readBoolean(),
                    buffer.readVarInt(),
                    buffer.readVarInt(),
                    buffer.readVarInt(),
                    buffer.readVarInt(),
                    buffer.readVarInt(),
                    buffer.readVarInt(),
                    buffer.readVarInt(),
                    buffer.readVarInt(),
                    buffer.readVarInt(),
                    buffer.readVarInt(),
                    buffer.readVarInt(),
                    buffer.readVarInt(),
                    buffer.readVarInt(),
                    buffer.readVarInt(),
                    buffer.readVarInt()));
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, NeoForgeSyncPayload value) {
            ForceSnapshot state = value.snapshot;
            buffer.writeFloat(state.force());
            buffer.writeFloat(state.maxForce());
            // Var-ints keep small non-negative values short; a negative value such as negative
            // karma still round-trips but takes five bytes.
            buffer.writeVarInt(state.karma());
            buffer.writeVarInt(state.skillPoints());
            buffer.writeVarInt(state.forceLevel());
            buffer.writeVarInt(state.pushLevel());
            buffer.writeVarInt(state.pullLevel());
            buffer.writeVarInt(state.barrierLevel());
            buffer.writeVarInt(state.mindControlLevel());
            buffer.writeVarInt(state.stasisLevel());
            buffer.writeVarInt(state.leapLevel());
            buffer.writeVarInt(state.meditationTicks());
            buffer.writeVarInt(state.barrierTicks());
            // The two flags sit between the timers and the ritual fields rather than at the end,
            // and decode reads them at that same position.
            buffer.writeBoolean(state.holding());
            buffer.writeBoolean(state.choking());
            buffer.writeVarInt(state.crystalRitualTicks());
            buffer.writeVarInt(state.crystalRitualType());
            buffer.writeVarInt(state.forceRegenerationLevel());
            buffer.writeVarInt(state.forceEfficiencyLevel());
            buffer.writeVarInt(state.saberMasteryLevel());
            buffer.writeVarInt(state.reservoirMinorLevel());
            buffer.writeVarInt(state.vitalityMinorLevel());
            buffer.writeVarInt(state.kineticMinorLevel());
            // Six ability slots followed by an offset. Each slot is its own var-int, not a list,
            // so this layout fixes the slot count.
            buffer.writeVarInt(state.abilityOrder0());
            buffer.writeVarInt(state.abilityOrder1());
            buffer.writeVarInt(state.abilityOrder2());
            buffer.writeVarInt(state.abilityOrder3());
            buffer.writeVarInt(state.abilityOrder4());
            buffer.writeVarInt(state.abilityOrder5());
            buffer.writeVarInt(state.abilityOffset());
        }
    };

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
