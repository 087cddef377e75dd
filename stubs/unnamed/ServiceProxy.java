package unnamed;

/**
 * Stand-in for ServiceProxy, the remote-service proxy type RemoteInterfaceBinder keeps a static
 * slot for. The binder only declares that slot, so an empty type is all that is needed.
 */
class ServiceProxy {
}
