// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): how far the frame is between two game ticks.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);

    // The client's timer (partial tick 0: frames are drawn right after a tick); pausing holds it.
    class Timer implements DeltaTracker {
        private float deltaTickResidual;
        private float pausedDeltaTickResidual;
        private boolean paused;
        private boolean frozen;

        @Override
        public float getGameTimeDeltaPartialTick(boolean runsNormally) {
            if (!runsNormally && frozen) {
                return 1.0F;
            }
            return paused ? pausedDeltaTickResidual : deltaTickResidual;
        }

        public void updatePauseState(boolean paused) {
            if (paused && !this.paused) {
                pausedDeltaTickResidual = deltaTickResidual;
            }
            this.paused = paused;
        }
    }
}
