/*
 * Contract to start a Force pull for the owner given by UUID.
 */
package pl.nordetec.ssw.item;

import java.util.UUID;

public interface ForcePullableLightsaber {
    void ssw$beginForcePull(UUID ownerId);
}
