/*
 * Builds random MIME multipart boundaries through a shared singleton. The package-private
 * constructor lets code in this package supply its own Random, such as a seeded one.
 */
package com.valmelio.mailcastr.mail;

import java.util.Locale;
import java.util.Random;

/*GENERATES BOUNDARY FOR MULTIPART EMAILS*/
public class BoundaryGenerator {

    private static final BoundaryGenerator INSTANCE = new BoundaryGenerator(new Random());

    public static BoundaryGenerator getInstance() {
        return INSTANCE;
    }

    private final Random random;

    BoundaryGenerator(Random random) {
        this.random = random;
    }

    public String generateBoundary() {
        StringBuilder boundary = new StringBuilder();

        boundary.append("----");
        for (int j = 0; j < 30; j++) {
            // Each nextInt(36) value from 0 to 35 becomes one base-36 character, so 35 gives z,
            // which is uppercased to Z below. The result is four dashes plus 30 such characters.
            boundary.append(Integer.toString(random.nextInt(36), 36));
        }

        return boundary.toString().toUpperCase(Locale.US);
    }
}
