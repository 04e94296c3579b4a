/*
 * Network payload that copies a whole ForceSnapshot from server to client. Force and max force go
 * as floats; counters, skill levels and ritual state go as VarInts; then come two flags, two int
 * arrays and an ability offset, 26 values in all. The hand-written codec writes no field tags, so
 * position alone gives each value its meaning.
 */
package pl.nordetec.ssw.neoforge.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import pl.nordetec.ssw.force.ForceSnapshot;

public record NeoForgeSyncPayload(ForceSnapshot snapshot) implements CustomPacketPayload {
    public static final Type<NeoForgeSyncPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("ssw", "force_sync")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, NeoForgeSyncPayload> CODEC =
            new StreamCodec<>() {
                @Override
                public NeoForgeSyncPayload decode(RegistryFriendlyByteBuf buffer) {
                    // Java evaluates constructor arguments left to right, so the reads happen in
                    // the order shown. That order must match ForceSnapshot's component order and
                    // the writes in encode: 2 floats, 11 VarInts, 2 booleans, 8 VarInts, 2 arrays,
                    // 1 VarInt.
                    return new NeoForgeSyncPayload(new ForceSnapshot(
                            buffer.readFloat(), buffer.readFloat(), buffer.readVarInt(), buffer.readVarInt(),
                            buffer.readVarInt(), buffer.readVarInt(), buffer.readVarInt(), buffer.readVarInt(),
                            buffer.readVarInt(), buffer.readVarInt(), buffer.readVarInt(), buffer.readVarInt(),
                            buffer.readVarInt(), buffer.readBoolean(), buffer.readBoolean(), buffer.readVarInt(),
                            buffer.readVarInt(), buffer.readVarInt(), buffer.readVarInt(), buffer.readVarInt(),
                            buffer.readVarInt(), buffer.readVarInt(), buffer.readVarInt(),
                            buffer.readVarIntArray(), buffer.readVarIntArray(), buffer.readVarInt()
                    ));
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, NeoForgeSyncPayload payload) {
                    // Adding, removing or moving a field here needs the same change in decode, or
                    // every later value is read from the wrong bytes.
                    ForceSnapshot snapshot = payload.snapshot;
                    buffer.writeFloat(snapshot.force());
                    buffer.writeFloat(snapshot.maxForce());
                    // VarInt is compact for small non-negative values; a negative karma still
                    // round-trips but takes five bytes.
                    buffer.writeVarInt(snapshot.karma());
                    buffer.writeVarInt(snapshot.skillPoints());
                    buffer.writeVarInt(snapshot.forceLevel());
                    buffer.writeVarInt(snapshot.pushLevel());
                    buffer.writeVarInt(snapshot.pullLevel());
                    buffer.writeVarInt(snapshot.barrierLevel());
                    buffer.writeVarInt(snapshot.mindControlLevel());
                    buffer.writeVarInt(snapshot.stasisLevel());
                    buffer.writeVarInt(snapshot.leapLevel());
                    buffer.writeVarInt(snapshot.meditationTicks());
                    buffer.writeVarInt(snapshot.barrierTicks());
                    buffer.writeBoolean(snapshot.holding());
                    buffer.writeBoolean(snapshot.choking());
                    buffer.writeVarInt(snapshot.crystalRitualTicks());
                    buffer.writeVarInt(snapshot.crystalRitualType());
                    buffer.writeVarInt(snapshot.forceRegenerationLevel());
                    buffer.writeVarInt(snapshot.forceEfficiencyLevel());
                    buffer.writeVarInt(snapshot.saberMasteryLevel());
                    buffer.writeVarInt(snapshot.reservoirMinorLevel());
                    buffer.writeVarInt(snapshot.vitalityMinorLevel());
                    buffer.writeVarInt(snapshot.kineticMinorLevel());
                    // Each array is written as its length followed by its elements, so decode
                    // rebuilds an array of the same length, empty ones included.
                    buffer.writeVarIntArray(snapshot.advancedSkills());
                    buffer.writeVarIntArray(snapshot.abilityOrder());
                    buffer.writeVarInt(snapshot.abilityOffset());
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
