// Stand-in for Fabric's Kit (fabric is not served): the base of the kits handed to Fabric.with; Result is the
// type of the kit's initialization result.
package io.fabric.sdk.android;

public abstract class Kit<Result> {
}
