/*
 * Empty public class with no fields or methods.
 */
package zenratro.security;

public class SecurityStorage {
}
