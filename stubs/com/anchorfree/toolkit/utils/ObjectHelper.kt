// Stand-in for com.anchorfree.toolkit.utils.ObjectHelper, which no registry serves.
package com.anchorfree.toolkit.utils

typealias ObjectHelper = java.util.Objects
