/*
 * Runs just the inherited harness tests, adding none of its own.
 */
package me.gtm.flashkits;

import me.gtm.flashkits.harness.KitJobs;

class MainTest extends KitJobs {
}
