/*
 * Sends a full ForceSnapshot on ssw:force_sync, covering a player's force pool, karma, skill
 * points, ability levels, timers, two flags and ability layout. Fields travel by position with no
 * names or tags. Encode and decode must therefore list them in exactly the same order and with the
 * same types, or every field after the first mismatch is read wrongly.
 */
package pl.nordetec.ssw.fabric.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

import pl.nordetec.ssw.force.ForceSnapshot;

public record FabricSyncPayload(ForceSnapshot snapshot) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<FabricSyncPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("ssw", "force_sync"));

    /**
     * The wire layout runs as follows. Two floats come first, then eleven varints from karma to
     * barrierTicks and two booleans for holding and choking. After them come eight varints from
     * crystalRitualTicks to kineticMinorLevel, two varint arrays, and a final varint for
     * abilityOffset.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FabricSyncPayload> CODEC =
            new StreamCodec<>() {
                @Override
                public FabricSyncPayload decode(RegistryFriendlyByteBuf buffer) {
                    // Java evaluates constructor arguments left to right, so each read takes the
                    // next field in wire order. The mapping is right only while the ForceSnapshot
                    // constructor lists its parameters in the same order in which encode writes
                    // the accessors.
                    return new FabricSyncPayload(new ForceSnapshot(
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
                            buffer.readVarIntArray(),
                            buffer.readVarIntArray(),
                            buffer.readVarInt()
                    ));
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, FabricSyncPayload payload) {
                    ForceSnapshot snapshot = payload.snapshot;
                    // Floats always take four bytes, whatever their value, so fractional force
                    // amounts arrive exactly as they were stored.
                    buffer.writeFloat(snapshot.force());
                    buffer.writeFloat(snapshot.maxForce());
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
                    // Each array is written as a varint length followed by varint elements. An
                    // empty array costs one byte, and five ids under 128 cost six bytes.
                    buffer.writeVarIntArray(snapshot.advancedSkills());
                    buffer.writeVarIntArray(snapshot.abilityOrder());
                    // abilityOffset is written last, and decode reads it after both arrays. Any
                    // field added here must also be read at the matching spot at the end of
                    // decode.
                    buffer.writeVarInt(snapshot.abilityOffset());
                }
            };

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
