/*
 * Keeps its counts in the PasswordConfig it wraps, changing that object in place, and derives the
 * time left from lockUntil against the clock.
 */
package app;

/** Checks entries against the stored password; past the allowed attempts each failure locks input. */
public class PasswordLock {
    public static final int ALLOWED_ATTEMPTS = 6;
    public static final long LOCK_MILLIS = 60_000L;
    public PasswordConfig config;

    public PasswordLock(PasswordConfig config) {
        this.config = config;
    }

    /** Millis left of the lock, 0 when input is free. */
    public long getLockCountdown() {
        return Math.max(0, config.lockUntil - System.currentTimeMillis());
    }

    /** Seconds left of the lock, rounded up. */
    public long getRemainingTime() {
        // Adding 999 rounds up: 1500 ms left gives 2, 1000 gives 1, 0 gives 0.
        return (getLockCountdown() + 999) / 1000;
    }

    public boolean verify(String input) {
        if (input.equals(config.password)) {
            config.attempts = 0;
            config.lockUntil = 0;
            return true;
        }
        config.attempts++;
        // Six failures are allowed; the seventh and each later one sets a fresh 60-second lock,
        // until a correct entry resets both values.
        if (config.attempts > ALLOWED_ATTEMPTS) {
            config.lockUntil = System.currentTimeMillis() + LOCK_MILLIS;
        }
        return false;
    }
}
