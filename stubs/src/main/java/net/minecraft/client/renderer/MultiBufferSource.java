// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): hands out one vertex buffer per render type; batches are recorded when ended.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> building = new LinkedHashMap<>();
        private final List<Batch> drawn = new ArrayList<>();

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            return building.computeIfAbsent(renderType, type -> new BufferBuilder(type.mode(), type.format()));
        }

        public void endBatch() {
            for (RenderType renderType : List.copyOf(building.keySet())) {
                endBatch(renderType);
            }
        }

        // "Draws" the type's vertices: sets its state up, records the batch, clears the state.
        public void endBatch(RenderType renderType) {
            BufferBuilder builder = building.remove(renderType);
            if (builder != null && !builder.vertices().isEmpty()) {
                renderType.setupRenderState();
                drawn.add(new Batch(renderType, List.copyOf(builder.vertices())));
                renderType.clearRenderState();
            }
        }

        // Host side: the batches drawn so far, in order.
        public List<Batch> drawnBatches() {
            return Collections.unmodifiableList(drawn);
        }

        // Host side: vertices given to this render type, drawn or still pending.
        public int vertexCount(RenderType renderType) {
            int count = 0;
            for (Batch batch : drawn) {
                if (batch.renderType() == renderType) {
                    count += batch.vertices().size();
                }
            }
            BufferBuilder pending = building.get(renderType);
            return pending == null ? count : count + pending.vertices().size();
        }

        // Host side: vertex counts per render type, drawn and pending together.
        public Map<RenderType, Integer> vertexCounts() {
            Map<RenderType, Integer> counts = new LinkedHashMap<>();
            for (Batch batch : drawn) {
                counts.merge(batch.renderType(), batch.vertices().size(), Integer::sum);
            }
            building.forEach((type, builder) -> counts.merge(type, builder.vertices().size(), Integer::sum));
            counts.values().removeIf(count -> count == 0);
            return counts;
        }

        // Host side: forgets everything recorded (the start of a new frame).
        public void clearRecords() {
            building.clear();
            drawn.clear();
        }

        public record Batch(RenderType renderType, List<BufferBuilder.Vertex> vertices) {
        }
    }
}
