package pl.nordetec.ssw.fabric.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

import pl.nordetec.ssw.force.ForceSnapshot;

/**
 * The "ssw:force_sync" id must match on both sides.
 */
public record FabricSyncPayload(ForceSnapshot snapshot) implements class_8710 {
    public static final class_8710.class_9154<FabricSyncPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("ssw", "force_sync"));

    public static final class_9139<class_9129, FabricSyncPayload> CODEC =
            new class_9139<>() {
                @Override
                public FabricSyncPayload decode(class_9129 buffer) {
                    // The values are passed to the ForceSnapshot constructor by position. The read
                    // order must therefore match both the write order in encode and the
                    // constructor's parameter order: 2 floats, 11 ints, 2 booleans, 8 ints, 2
                    // arrays, 1 int, 26 fields in all.
                    return new FabricSyncPayload(new ForceSnapshot(
                            buffer.readFloat(),
                            buffer.readFloat(),
                            buffer.method_10816(),
                            buffer.method_10816(),
                            buffer.method_10816(),
                            buffer.method_10816(),
                            buffer.method_10816(),
                            buffer.method_10816(),
                            buffer.method_10816(),
                            buffer.method_10816(),
                            buffer.method_10816(),
                            buffer.method_10816(),
                            buffer.method_10816(),
                            buffer.readBoolean(),
                            buffer.readBoolean(),
                            buffer.method_10816(),
                            buffer.method_10816(),
                            buffer.method_10816(),
                            buffer.method_10816(),
                            buffer.method_10816(),
                            buffer.method_10816(),
                            buffer.method_10816(),
                            buffer.method_10816(),
                            buffer.method_10787(),
                            buffer.method_10787(),
                            buffer.method_10816()
                    ));
                }

                // Adding a snapshot field means editing the record, this writer and the reader
                // above at the same position. Otherwise every later field decodes shifted.
                @Override
                public void encode(class_9129 buffer, FabricSyncPayload payload) {
                    ForceSnapshot snapshot = payload.snapshot;
                    buffer.method_52941(snapshot.force());
                    buffer.method_52941(snapshot.maxForce());
                    buffer.method_10804(snapshot.karma());
                    buffer.method_10804(snapshot.skillPoints());
                    buffer.method_10804(snapshot.forceLevel());
                    buffer.method_10804(snapshot.pushLevel());
                    buffer.method_10804(snapshot.pullLevel());
                    buffer.method_10804(snapshot.barrierLevel());
                    buffer.method_10804(snapshot.mindControlLevel());
                    buffer.method_10804(snapshot.stasisLevel());
                    buffer.method_10804(snapshot.leapLevel());
                    buffer.method_10804(snapshot.meditationTicks());
                    buffer.method_10804(snapshot.barrierTicks());
                    // These two booleans sit between barrierTicks and crystalRitualTicks, and the
                    // reader expects them exactly there.
                    buffer.method_52964(snapshot.holding());
                    buffer.method_52964(snapshot.choking());
                    buffer.method_10804(snapshot.crystalRitualTicks());
                    buffer.method_10804(snapshot.crystalRitualType());
                    buffer.method_10804(snapshot.forceRegenerationLevel());
                    buffer.method_10804(snapshot.forceEfficiencyLevel());
                    buffer.method_10804(snapshot.saberMasteryLevel());
                    buffer.method_10804(snapshot.reservoirMinorLevel());
                    buffer.method_10804(snapshot.vitalityMinorLevel());
                    buffer.method_10804(snapshot.kineticMinorLevel());
                    // The two array fields are paired with the array reads in decode, second to
                    // last before abilityOffset.
                    buffer.method_10806(snapshot.advancedSkills());
                    buffer.method_10806(snapshot.abilityOrder());
                    buffer.method_10804(snapshot.abilityOffset());
                }
            };

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
