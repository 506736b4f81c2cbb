// Stand-in for the host IDE platform (backend UI): the backend's manager of event-thread calls.
package com.jetbrains.rdserver.ui

class RdServerEdtInvocationManager
