/*
 * Plain lock state, read and changed in place by PasswordLock.
 */
package app;

/** The stored lock password (six digits), its failed attempts and the end of a lock (millis). */
public class PasswordConfig {
    public String password;
    public int attempts;
    public long lockUntil;
}
