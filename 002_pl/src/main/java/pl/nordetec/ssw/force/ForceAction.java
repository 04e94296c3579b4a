/*
 * Enumerates the actions the force system can be asked to perform, each tied to a fixed integer
 * wire id. They run from choke and meditation toggles through skill upgrades, ability-slot
 * activation and slot reordering to kyber color choice. byId decodes an id back into an action,
 * and kyberColorAction picks the color-selection action for a crystal color constant.
 */
package pl.nordetec.ssw.force;

import pl.nordetec.ssw.item.KyberCrystalData;

public enum ForceAction {
    CHOKE_START(0),
    CHOKE_STOP(1),
    MEDITATE(2),
    CANCEL_MEDITATION(3),
    UPGRADE_PUSH(4),
    UPGRADE_PULL(5),
    UPGRADE_BARRIER(6),
    UPGRADE_MIND_CONTROL(7),
    UPGRADE_FORCE_CAPACITY(8),
    ACTIVATE_SLOT_1(9),
    ACTIVATE_SLOT_2(10),
    ACTIVATE_SLOT_3(11),
    ROTATE_ABILITIES_PREVIOUS(12),
    ROTATE_ABILITIES_NEXT(13),
    ORDER_0_UP(14),
    ORDER_0_DOWN(15),
    ORDER_1_UP(16),
    ORDER_1_DOWN(17),
    ORDER_2_UP(18),
    ORDER_2_DOWN(19),
    ORDER_3_UP(20),
    ORDER_3_DOWN(21),
    SELECT_KYBER_BLUE(22),
    SELECT_KYBER_CYAN(23),
    SELECT_KYBER_GREEN(24),
    SELECT_KYBER_PURPLE(25),
    SELECT_KYBER_YELLOW(26),
    SELECT_KYBER_ORANGE(27),
    SELECT_KYBER_MAGENTA(28),
    SELECT_KYBER_INDIGO(29),
    UPGRADE_FORCE_REGENERATION(30),
    UPGRADE_FORCE_EFFICIENCY(31),
    UPGRADE_SABER_MASTERY(32),
    UPGRADE_RESERVOIR_MINOR(33),
    UPGRADE_VITALITY_MINOR(34),
    UPGRADE_KINETIC_MINOR(35),
    HOLD_START(36),
    HOLD_STOP(37),
    UPGRADE_STASIS(38),
    UPGRADE_LEAP(39),
    ORDER_4_UP(40),
    ORDER_4_DOWN(41),
    ORDER_5_UP(42),
    ORDER_5_DOWN(43);

    /**
     * Ids must stay unique, since byId returns the first constant whose id matches.
     */
    private final int wireId;

    ForceAction(int wireId) {
        this.wireId = wireId;
    }

    public int wireId() {
        return wireId;
    }

    /**
     * Scans every constant in turn; an unknown id yields null, so callers must check the result
     * before using it.
     */
    public static ForceAction byId(int id) {
        for (ForceAction action : values()) {
            if (action.wireId == id) return action;
        }
        return null;
    }

    /**
     * Seven colors map to their own action; every other value, BLUE included and also colors with
     * no entry such as ONYX, becomes SELECT_KYBER_BLUE.
     */
    public static ForceAction kyberColorAction(int color) {
        return switch (color) {
            case KyberCrystalData.CYAN -> SELECT_KYBER_CYAN;
            case KyberCrystalData.GREEN -> SELECT_KYBER_GREEN;
            case KyberCrystalData.PURPLE -> SELECT_KYBER_PURPLE;
            case KyberCrystalData.YELLOW -> SELECT_KYBER_YELLOW;
            case KyberCrystalData.ORANGE -> SELECT_KYBER_ORANGE;
            case KyberCrystalData.MAGENTA -> SELECT_KYBER_MAGENTA;
            case KyberCrystalData.INDIGO -> SELECT_KYBER_INDIGO;
            default -> SELECT_KYBER_BLUE;
        };
    }
}
