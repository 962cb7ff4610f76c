package config

// A surface to be configured later; a key of the configured surface map.
class DeferrableSurface
