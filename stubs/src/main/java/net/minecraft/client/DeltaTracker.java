// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): how far the frame is between two game ticks.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = new DefaultValue(0.0F);
    DeltaTracker ONE = new DefaultValue(1.0F);

    float getGameTimeDeltaTicks();

    float getGameTimeDeltaPartialTick(boolean runsNormally);

    float getRealtimeDeltaTicks();

    class DefaultValue implements DeltaTracker {
        private final float value;

        DefaultValue(float value) {
            this.value = value;
        }

        @Override
        public float getGameTimeDeltaTicks() {
            return value;
        }

        @Override
        public float getGameTimeDeltaPartialTick(boolean runsNormally) {
            return value;
        }

        @Override
        public float getRealtimeDeltaTicks() {
            return value;
        }
    }

    // The client's timer. The host sets the partial tick of the frame it renders; pausing holds it.
    class Timer implements DeltaTracker {
        private float deltaTicks = 1.0F;
        private float deltaTickResidual;
        private float pausedDeltaTickResidual;
        private boolean paused;
        private boolean frozen;

        // Host side: the fraction of the next tick this frame shows (0 = right after a tick).
        public void setPartialTick(float partialTick) {
            this.deltaTickResidual = partialTick;
        }

        @Override
        public float getGameTimeDeltaTicks() {
            return deltaTicks;
        }

        @Override
        public float getGameTimeDeltaPartialTick(boolean runsNormally) {
            if (!runsNormally && frozen) {
                return 1.0F;
            }
            return paused ? pausedDeltaTickResidual : deltaTickResidual;
        }

        @Override
        public float getRealtimeDeltaTicks() {
            return deltaTicks;
        }

        public void updatePauseState(boolean paused) {
            if (paused && !this.paused) {
                pausedDeltaTickResidual = deltaTickResidual;
            }
            this.paused = paused;
        }

        public void updateFrozenState(boolean frozen) {
            this.frozen = frozen;
        }
    }
}
