// Small working replacement for ActiveAndroid's row base class: a row object whose @Column fields
// Select fills.
package com.activeandroid;

public abstract class Model {
}
