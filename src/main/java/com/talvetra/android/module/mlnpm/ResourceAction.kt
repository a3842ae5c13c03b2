/*
 * Sealed action type whose one case wraps a resource request.
 */
package com.talvetra.android.module.mlnpm

internal sealed class ResourceAction{

    class Request(val resourceRequest: ResourceRequest): ResourceAction()

}
