// Stand-in for com.anchorfree.bolts, which no registry serves: hands on to Parse's bolts-tasks.
package com.anchorfree.bolts

typealias Task<T> = bolts.Task<T>

typealias TaskCompletionSource<T> = bolts.TaskCompletionSource<T>
