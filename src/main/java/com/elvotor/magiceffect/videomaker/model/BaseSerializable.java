/*
 * Common Serializable supertype, so each model class shown here gets Java serialization by
 * extending it.
 */
package com.elvotor.magiceffect.videomaker.model;

import java.io.Serializable;

public class BaseSerializable implements Serializable {
}
