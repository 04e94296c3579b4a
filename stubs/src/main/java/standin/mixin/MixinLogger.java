// Stand-in host (not part of Minecraft): routes Mixin's log to slf4j (standard error, never the test channel).
package standin.mixin;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;

public class MixinLogger extends LoggerAdapterAbstract {
    private final Logger logger;

    public MixinLogger(String name) {
        super(name);
        this.logger = LoggerFactory.getLogger(name);
    }

    private static org.slf4j.event.Level slf4j(Level level) {
        return switch (level) {
            // slf4j has no FATAL level, so a FATAL message from Mixin is logged as ERROR and can't
            // be told apart from one sent at ERROR.
            case FATAL, ERROR -> org.slf4j.event.Level.ERROR;
            case WARN -> org.slf4j.event.Level.WARN;
            case INFO -> org.slf4j.event.Level.INFO;
            case DEBUG -> org.slf4j.event.Level.DEBUG;
            case TRACE -> org.slf4j.event.Level.TRACE;
        };
    }

    @Override public String getType() { return "slf4j"; }

    @Override
    public void catching(Level level, Throwable t) {
        logger.atLevel(slf4j(level)).setCause(t).log("Catching {}", t.toString());
    }

    @Override
    public void log(Level level, String message, Object... params) {
        FormattedMessage formatted = new FormattedMessage(message, params);
        logger.atLevel(slf4j(level)).setCause(formatted.getThrowable()).log(formatted.getMessage());
    }

    @Override
    public void log(Level level, String message, Throwable t) {
        logger.atLevel(slf4j(level)).setCause(t).log(message);
    }

    @Override
    public <T extends Throwable> T throwing(T t) {
        logger.atLevel(org.slf4j.event.Level.WARN).setCause(t).log("Throwing {}", t.toString());
        return t;
    }
}
